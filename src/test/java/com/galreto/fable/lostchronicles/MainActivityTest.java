/*
 * Tests MainActivity's lifecycle and callbacks: startup must set up analytics, Mixpanel, billing
 * and the ad load, every activity result must reach Facebook's callback manager, and request 8000
 * also feeds user reports.
 */
package com.galreto.fable.lostchronicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;
import com.galreto.android_billing_v3.FBNBillingClient;
import com.galreto.engine.google.FbnFirebase;
import com.galreto.facebookads.FbnFacebookAds;
import com.galreto.mixpanel.FbnMixPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class MainActivityTest extends AppTest {

    private static BillingClient billingClient() {
        // Reads the private client by reflection from the same singleton MainActivity connected.
        return ReflectionHelpers.getField(FBNBillingClient.getInstance(), "billingClient");
    }

    @Test
    public void startSetsUpEveryPart() {
        FbnFirebase.LogEvent("started");
        assertEquals(List.of("logEvent started Bundle[{value=1}]"), log("FirebaseAnalytics"));
        assertNotNull(ReflectionHelpers.getStaticField(FbnMixPanel.class, "mMixpanel"));
        // The client is ready only after startConnection, so this shows startup connected billing.
        assertTrue(billingClient().isReady());
        assertEquals(1, FbnFacebookAds.getLoadingState());
    }

    @Test
    public void everyResultReachesFacebookAndOnlyAnAcceptedUserReportTheEngine() {
        Intent userReport = new Intent("user-report");
        Intent other = new Intent("other");
        activity.startActivityForResult(userReport, 8000);
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(userReport, Activity.RESULT_OK, new Intent().putExtra("ticket", "T-1"));
        shadowOf(activity).receiveResult(userReport, Activity.RESULT_CANCELED, new Intent().putExtra("ticket", "T-2"));
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("ticket", "T-3"));

        // -1 and 0 are RESULT_OK and RESULT_CANCELED; all three results reach the callback manager
        // in the order received.
        assertEquals(List.of("onActivityResult 8000 -1", "onActivityResult 8000 0", "onActivityResult 7 -1"), log("CallbackManager"));
        // Only request 8000 with RESULT_OK passes its ticket extra to the engine; a cancelled one
        // or another request code passes nothing.
        assertEquals(List.of("onLoadUserReportCallBack[T-1]"), received("onLoadUserReportCallBack"));
    }

    @Test
    public void onlyADeniedPermission111ShowsTheToast() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        activity.onRequestPermissionsResult(111, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(112, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // A granted 111 and a denied 112 both leave no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(111, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Only a denial for request code 111 shows the toast.
        assertEquals("Please provide the Permission for app to work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyEndsTheBillingConnection() {
        controller.pause().stop().destroy();
        // Destroying the activity must end the billing connection, so isReady turns false.
        assertFalse(billingClient().isReady());
    }
}
