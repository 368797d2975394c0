/*
 * MainActivity's startup has already requested an ad, so each test starts with a load pending;
 * idle delivers its answer, a success with a network and an error without one.
 */
package com.galreto.fable.lostchronicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galreto.facebookads.FbnFacebookAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** The rewarded ad that MainActivity's start requests. */
public class FbnFacebookAdsTest extends AppTest {

    private NetworkInfo network;

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Saves the startup network on first use so a later call can restore it.
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(connected ? network : null);
    }

    @Test
    public void theStartLoadsAnAdAndTellsTheEngineInWholeSeconds() {
        assertEquals(1, FbnFacebookAds.getLoadingState());
        // 2500 ms after the request the answer reaches the engine as 2, the fraction dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        idle();
        assertEquals(2, FbnFacebookAds.getLoadingState());
        assertEquals(List.of("onFacebookAdRequestComplete[2, Success]"), received("onFacebookAdRequestComplete"));
    }

    @Test
    public void aReadyAdShowsRewardsAndTheNextOneLoads() {
        idle();
        FbnFacebookAds.showRewardedAd();
        // Showing a ready ad rewards 1 and requests the next at once, so the state is 1 until
        // idle.
        assertEquals(List.of("onFacebookAdsReward[1]"), received("onFacebookAdsReward"));
        assertEquals(1, FbnFacebookAds.getLoadingState());
        idle();
        assertEquals(2, FbnFacebookAds.getLoadingState());
    }

    @Test
    public void showWithNoAdLoadsOneAndShowsItOnArrival() {
        setNetwork(false);
        idle();
        setNetwork(true);
        // Showing with nothing loaded starts a load, and the ad plays once it arrives.
        FbnFacebookAds.showRewardedAd();
        assertEquals(1, FbnFacebookAds.getLoadingState());
        idle();
        assertEquals(List.of("onFacebookAdsReward[1]"), received("onFacebookAdsReward"));
    }

    @Test
    public void aLoadWithoutNetworkFailsWithTheMessageCutTo32() {
        setNetwork(false);
        idle();
        assertEquals(3, FbnFacebookAds.getLoadingState());
        assertFalse(FbnFacebookAds.isRewardedAdLoaded());
        // The error text is cut to 32 characters; the load time is 0, as the clock never moved.
        assertEquals(List.of("onFacebookAdRequestComplete[0, Network error: the device has no]"), received("onFacebookAdRequestComplete"));
    }

    @Test
    public void reInitLoadsOnlyWhenNothingIsPendingOrReady() {
        setNetwork(false);
        FbnFacebookAds.reInit();
        idle();
        // reInit while the startup load is still pending adds no second request, so only one
        // answer arrives.
        assertEquals(1, received("onFacebookAdRequestComplete").size());

        setNetwork(true);
        FbnFacebookAds.reInit();
        assertEquals(1, FbnFacebookAds.getLoadingState());
        idle();
        FbnFacebookAds.reInit();
        idle();
        // After the failure reInit loads again, but once an ad is ready it requests nothing more:
        // two answers in all.
        assertEquals(2, FbnFacebookAds.getLoadingState());
        assertEquals(2, received("onFacebookAdRequestComplete").size());
    }

    @Test
    public void destroyedAdAnswersNoMore() {
        FbnFacebookAds.destroy();
        idle();
        assertEquals(List.of(), received("onFacebookAdRequestComplete"));
    }
}
