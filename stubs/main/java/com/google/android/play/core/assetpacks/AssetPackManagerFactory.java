package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager). */
public class AssetPackManagerFactory {

    private static final Map<Context, AssetPackManager> MANAGERS = new WeakHashMap<>();

    /** One manager per application. */
    public static synchronized AssetPackManager getInstance(Context context) {
        return MANAGERS.computeIfAbsent(context.getApplicationContext(), AssetPackManager::new);
    }
}
