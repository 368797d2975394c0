/*
 * Game entry activity that starts the engine's services in onCreate, passes activity results and
 * permission results to the modules that requested them, and releases billing in onDestroy. Most
 * modules are handed this activity, so the order in onCreate matters: logging starts and mActivity
 * is assigned before the base class's onCreate runs, and billing receives its activity before it
 * connects.
 */
package com.galreto.fable.lostchronicles;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.galreto.android_billing_v3.FBNBillingClient;
import com.galreto.assetdelivery.FBNAssetDelivery;
import com.galreto.assetdelivery.Utils;
import com.galreto.engine.FbnHelper;
import com.galreto.engine.google.FbnFirebase;
import com.galreto.engine.google.FbnNativeActivity;
import com.galreto.facebook.FbnFacebook;
import com.galreto.facebookads.FbnFacebookAds;
import com.galreto.logging.FbnLogger;
import com.galreto.mixpanel.FbnMixPanel;
import com.galreto.soundlib.fbnAndroidSounds;
import com.galreto.userreport.FbnUserReport;
import com.galreto.videoads.FbnVideoAds;

public class MainActivity extends FbnNativeActivity {

    private static final String LOG_TAG = "five-bn:java";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FbnLogger.Init(this, "FABLE_F2P");
        // Assigned before super.onCreate so it is already set while the base class's onCreate
        // runs.
        mActivity = this;
        super.onCreate(savedInstanceState);
        FbnHelper.init(this);
        FbnFacebook.Init(this);
        // The token and the ad ID are read from string resources, not from code.
        FbnMixPanel.Init(this, getResources().getString(R.string.mixpanel_token));
        FBNAssetDelivery.setActivity(this);
        FbnFirebase.Init(this);
        FbnVideoAds.setActivity(this);
        FbnUserReport.setActivity(this);
        FbnFacebookAds.initialize(this, getResources().getString(R.string.facebookAds_id));
        fbnAndroidSounds.SetContext(getApplicationContext());
        fbnAndroidSounds.fbnAudioInit("10001", true, 15000);
        FBNBillingClient.setMainActivity(this);
        FBNBillingClient.getInstance().ConnectToBillingService();
        Log.v(LOG_TAG, "INFO: MainActivity->onCreate");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FbnFacebook.GetActivityResult(requestCode, resultCode, data);
        // The Facebook module sees every result first. Only request code 8000 goes to the user
        // report module, and only on RESULT_OK, with the string extra named ticket.
        if (requestCode == 8000) {
            if (resultCode == RESULT_OK) {
                String ticket = data.getStringExtra("ticket");
                FbnUserReport.onLoadUserReportCallBack(ticket);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == FBNAssetDelivery.REQUEST_WRITE_PERMISSION) {
            // A denial only raises a toast; the result is forwarded to super either way.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) Utils.showToast(this, "Please provide the Permission for app to work");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Billing is released after the base class's teardown.
        FBNBillingClient.getInstance().Destroy();
        Log.d(LOG_TAG, "MainActivity: onDestroy()");
    }
}
