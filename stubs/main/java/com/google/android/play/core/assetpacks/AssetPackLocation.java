package com.google.android.play.core.assetpacks;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager). */
public class AssetPackLocation {

    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
