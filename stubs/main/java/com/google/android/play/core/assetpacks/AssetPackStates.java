package com.google.android.play.core.assetpacks;

import java.util.Map;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager). */
public class AssetPackStates {

    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
