package com.android.billingclient.api;

import android.content.Context;

/**
 * Stand-in for Play Billing; billing is not rebuilt. The connection comes up at once, and nothing
 * is ever bought or paid for.
 */
public class BillingClient {

    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(0));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public static class Builder {

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
