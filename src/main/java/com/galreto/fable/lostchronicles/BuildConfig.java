package com.galreto.fable.lostchronicles;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galreto.fable.lostchronicles";
  public static final String BUILD_TYPE = "release";
  public static final String FLURRY_APIKEY = "FLURRY_API_KEY_PLACEHOLDER";
  public static final int VERSION_CODE = 11036;
  public static final String VERSION_NAME = "1.0.1.1381.343";
}
