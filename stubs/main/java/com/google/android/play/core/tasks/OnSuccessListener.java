package com.google.android.play.core.tasks;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
