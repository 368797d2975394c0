package com.google.android.play.core.assetpacks.model;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager): the states it reports. */
public interface AssetPackStatus {
    int DOWNLOADING = 2;
    int COMPLETED = 4;
    int CANCELED = 6;
    int WAITING_FOR_WIFI = 7;
    int NOT_INSTALLED = 8;
}
