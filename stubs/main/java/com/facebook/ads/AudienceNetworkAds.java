package com.facebook.ads;

import android.content.Context;

/** Part of the Audience Network stand-in (see RewardedVideoAd): there is nothing to set up. */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
