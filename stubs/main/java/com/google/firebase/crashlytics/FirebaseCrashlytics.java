package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, which needs Google's servers: it sends nothing and keeps its
 * log lines and custom keys in the app's log, under its own tag.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    /** Takes every key type; the log names the value's type. */
    public void setCustomKey(String key, Object value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value + " (" + value.getClass().getSimpleName() + ")");
    }
}
