package com.google.android.play.core.tasks;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
