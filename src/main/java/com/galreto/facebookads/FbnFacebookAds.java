/*
 * Manages one rewarded video ad from the Audience Network and reports load outcomes and rewards to
 * native code. initialize must run first: it builds the ad, its listener and its load config, then
 * starts the first load. Two flags shared with the listener track state: isLoadingInProcess is set
 * after each loadAd call and cleared on load or error, and isLoadingFromShow makes the next
 * successful load show the ad at once. Closing an ad starts loading the next one.
 */
package com.galreto.facebookads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FbnFacebookAds {
    private static final String m_sTAG = "five-bn:FacebookAds";
    private static RewardedVideoAd rewardedVideoAd;
    private static String m_sRewardId;
    private static RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoAdConfig;
    private static AtomicBoolean isLoadingInProcess = new AtomicBoolean(false);
    /**
     * Set only by showRewardedAd when it has to load first; onAdLoaded consumes it to show the ad
     * as soon as it arrives.
     */
    private static AtomicBoolean isLoadingFromShow = new AtomicBoolean(false);
    private static AtomicLong m_lRequestStartTime = new AtomicLong(0);

    public static Activity m_activity;

    public static void initialize(Activity mainActivity, String reward_id) {
        isLoadingInProcess.set(false);
        isLoadingFromShow.set(false);
        m_activity = mainActivity;
        m_sRewardId = reward_id;
        AudienceNetworkAds.initialize(m_activity);
        rewardedVideoAd = new RewardedVideoAd(m_activity, reward_id);
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                isLoadingInProcess.set(false);
                onRequestComplete(error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows before reporting, so a deferred show request is honoured in the same
                // callback that ends the load.
                if (isLoadingFromShow.get()) {
                    isLoadingFromShow.set(false);
                    rewardedVideoAd.show();
                }
                isLoadingInProcess.set(false);
                onRequestComplete("Success");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                onFacebookAdsReward(1);
            }

            @Override
            public void onRewardedVideoClosed() {
                loadAd();
                isLoadingInProcess.set(true);
            }
        };

        rewardedVideoAdConfig = rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .build();
        loadAd();
        isLoadingInProcess.set(true);
    }

    public static void reInit() {
        // Starts a load only when idle with no ad loaded, so it never touches a load already
        // running, including one started by showRewardedAd.
        if (!isLoadingInProcess.get() && !rewardedVideoAd.isAdLoaded()) {
            loadAd();
            isLoadingInProcess.set(true);
            isLoadingFromShow.set(false);
        }
    }

    public static void showRewardedAd() {
        if (rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        } else if (!isLoadingInProcess.get()) {
            loadAd();
            isLoadingInProcess.set(true);
            isLoadingFromShow.set(true);
        }
    }

    private static void loadAd() {
        // Load a new rewarded video ad
        m_lRequestStartTime.set(System.currentTimeMillis());
        rewardedVideoAd.loadAd(rewardedVideoAdConfig);
    }

    private static void onRequestComplete(String sResult) {
        // Whole seconds since the last loadAd, truncated: a load finishing 2500 ms after the
        // request reports 2. Results longer than 32 characters are cut to their first 32.
        int iTime = (int)((System.currentTimeMillis() - m_lRequestStartTime.get()) / 1000);

        if (sResult.length() > 32) {
            sResult = sResult.substring(0, 32);
        }
        onFacebookAdRequestComplete(iTime, sResult);
    }

    public static boolean isRewardedAdLoaded() {
        return rewardedVideoAd.isAdLoaded();
    }

    public static void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    public static int getLoadingState() {
        // Codes returned to callers: 0 before initialize, 1 while loading, 2 with an ad ready, 3
        // when idle with no ad, as after a failed load.
        if (rewardedVideoAdConfig == null) {
            return 0; // Not initialized
        }

        if (isLoadingInProcess.get()) {
            return 1; // Loading
        }

        if (rewardedVideoAd.isAdLoaded()) {
            return 2; // Ready (loaded)
        }

        return 3; // Failed (not loaded)
    }

    /**
     * Declared native, so these are implemented outside Java and bound through JNI; calling them
     * before the native library is bound throws UnsatisfiedLinkError.
     */
    public native static void onFacebookAdRequestComplete(int iLoadTime, String sResult);

    public native static void onFacebookAdsReward(int iValue);
}
