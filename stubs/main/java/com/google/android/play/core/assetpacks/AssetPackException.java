package com.google.android.play.core.assetpacks;

/** Part of the Play Asset Delivery stand-in (see AssetPackManager). */
public class AssetPackException extends Exception {

    /** The codes of AssetPackErrorCode that the stand-in gives. */
    static final int PACK_UNAVAILABLE = -2;
    static final int INTERNAL_ERROR = -100;

    private final int errorCode;

    AssetPackException(int errorCode, Throwable cause) {
        super("Asset pack error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
