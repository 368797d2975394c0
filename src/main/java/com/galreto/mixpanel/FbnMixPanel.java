package com.galreto.mixpanel;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class FbnMixPanel {

    private static MixpanelAPI mMixpanel;

    public static void Init(Activity activity, String token) {
        // No automatic events: only what the game tracks is sent.
        mMixpanel = MixpanelAPI.getInstance(activity, token, false);
    }
}
