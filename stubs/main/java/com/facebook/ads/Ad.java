package com.facebook.ads;

/** Part of the Audience Network stand-in (see RewardedVideoAd). */
public interface Ad {
}
