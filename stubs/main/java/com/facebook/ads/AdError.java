package com.facebook.ads;

/** Part of the Audience Network stand-in (see RewardedVideoAd). */
public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
