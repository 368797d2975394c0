/*
 * Keeps one process-wide Play Billing connection built from the activity passed to
 * setMainActivity, so that call must come before ConnectToBillingService; the object listens for
 * its own setup result, and Destroy ends the connection.
 */
package com.galreto.android_billing_v3;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Singleton holding the game's connection to Play Billing, from ConnectToBillingService to Destroy.
 */
public class FBNBillingClient implements BillingClientStateListener {

    private static final String TAG = "five-bn:billing";
    private static FBNBillingClient INSTANCE = null;
    private static Activity mActivity;
    private BillingClient billingClient;

    public static void setMainActivity(Activity activity) {
        mActivity = activity;
    }

    public static synchronized FBNBillingClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FBNBillingClient();
        }
        return INSTANCE;
    }

    public void ConnectToBillingService() {
        // Each call builds and connects a new client, dropping the earlier one without ending it.
        billingClient = BillingClient.newBuilder(mActivity).build();
        billingClient.startConnection(this);
    }

    public void Destroy() {
        // Before any connect there is no client, so Destroy does nothing.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
    }
}
