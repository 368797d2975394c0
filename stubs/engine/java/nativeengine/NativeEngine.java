/*
 * Native callbacks reach no engine here: each one only appends its name and arguments to the
 * static received list, which keeps them until a caller clears it.
 */
package nativeengine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import com.galreto.assetdelivery.FBNAssetDelivery;
import com.galreto.facebookads.FbnFacebookAds;
import com.galreto.userreport.FbnUserReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's native engine, as Robolectric shadows (robolectric.properties registers
 * them). NativeActivity runs its Activity lifecycle without loading native code, and every native
 * callback is received and recorded with its arguments, as "name[arg, ...]".
 */
public class NativeEngine {

    public static final List<String> received = new ArrayList<>();

    private static void receive(String callback, Object... args) {
        received.add(callback + Arrays.toString(args));
    }

    @Implements(NativeActivity.class)
    public static class ShadowNativeActivity extends ShadowActivity {

        @RealObject
        private Activity activity;

        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
            // Only Activity.onCreate runs, reached directly; NativeActivity's own onCreate body is
            // skipped.
            reflector(ActivityReflector.class, activity).onCreate(savedInstanceState);
        }
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }

    @Implements(FBNAssetDelivery.class)
    public static class ShadowFBNAssetDelivery {

        @Implementation
        public static void assetOnExeptionCallback(String packName, String operationName, int exceptionCode) {
            receive("assetOnExeptionCallback", packName, operationName, exceptionCode);
        }

        @Implementation
        public static void assetPackStateCallback(int assetPackState, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage, String packName) {
            receive("assetPackStateCallback", assetPackState, errorCode, bytesDownloaded, totalBytesToDownload, transferProgressPercentage, packName);
        }

        @Implementation
        public static void assetRemovePackCallback(String packName) {
            receive("assetRemovePackCallback", packName);
        }

        @Implementation
        public static void downloadStateCallback(int assetPackState, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage, String packName) {
            receive("downloadStateCallback", assetPackState, errorCode, bytesDownloaded, totalBytesToDownload, transferProgressPercentage, packName);
        }
    }

    @Implements(FbnFacebookAds.class)
    public static class ShadowFbnFacebookAds {

        @Implementation
        public static void onFacebookAdRequestComplete(int iLoadTime, String sResult) {
            receive("onFacebookAdRequestComplete", iLoadTime, sResult);
        }

        @Implementation
        public static void onFacebookAdsReward(int iValue) {
            receive("onFacebookAdsReward", iValue);
        }
    }

    @Implements(FbnUserReport.class)
    public static class ShadowFbnUserReport {

        @Implementation
        public static void onLoadUserReportCallBack(String ticket) {
            receive("onLoadUserReportCallBack", ticket);
        }
    }
}
