/*
 * Wraps Firebase Analytics, Remote Config and Crashlytics behind static methods that the game
 * engine calls. Init must run first with an Activity: it keeps the Analytics instance in a static
 * field, configures Remote Config and starts a fetch. The analytics methods do nothing until that
 * field is set. The remote getters and the Crashlytics calls go straight to the library singletons
 * and do not depend on Init, but the getters return defaults until a fetch has been activated.
 */
package com.galreto.engine.google;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FbnFirebase {

    private static final String TAG = "five-bn: FbnFirebase";

    /**
     * Set only by Init; each analytics method checks it for null, so events and user data sent
     * before Init are dropped rather than throwing.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void Init(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // Remote Config fetches at most once per 3600 seconds (one hour); within that window,
        // fetches are served from cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);

        // Defaults come from an XML resource looked up by name, so the build works with or without
        // one; getIdentifier returns 0 when the resource is absent, and then no defaults are set.
        int resId = 0;
        Resources res = activity.getResources();
        if (res != null) {
            resId = res.getIdentifier("remote_config_defaults", "xml", activity.getPackageName());
        }
        if (resId != 0) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(resId);
        }

        // The listener is registered with the activity, which ties it to the activity's lifecycle,
        // so it is dropped if the activity stops before the fetch finishes; the result is only
        // logged.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Config params updated: " + task.getResult().booleanValue());
                        } else {
                            Log.e(TAG, "Config params are not updated!");
                        }
                    }
                });
    }

    /**
     * Reads from the currently active config, so calls made before fetchAndActivate completes see
     * the XML defaults or the library's static defaults.
     */
    public static boolean getRemoteBoolean(String sKey) {
        return FirebaseRemoteConfig.getInstance().getBoolean(sKey);
    }

    public static double getRemoteDouble(String sKey) {
        return FirebaseRemoteConfig.getInstance().getDouble(sKey);
    }

    public static long getRemoteLong(String sKey) {
        return FirebaseRemoteConfig.getInstance().getLong(sKey);
    }

    public static String getRemoteString(String sKey) {
        return FirebaseRemoteConfig.getInstance().getString(sKey);
    }

    public static void Start(String userId) {
        try {
            Log.v(TAG, "Firebase Start userId=" + userId);
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setUserId(userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "FirebaseStart exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * Format example: "key1|value1|key2|value2|" or "key1|value1|"
     */
    public static void LogEventParams(String eventID, String eventParamsString) {
        // Elements alternate key then value: "a|1|b|2|" splits to [a,1,b,2] because split drops
        // trailing empty strings, giving a=1 and b=2. An odd trailing key, as in "a|1|b", has no
        // value and is skipped.
        Bundle bundle = new Bundle();
        String[] eventParams = eventParamsString.split("\\|");

        for (int i = 0; i < eventParams.length; i++) {
            String key = eventParams[i];
            // Moves to the value slot; with the loop's own increment, each pass consumes two
            // elements.
            i++;
            if (i < eventParams.length) {
                String value = eventParams[i];
                bundle.putString(key, value);
            }
        }

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventID, bundle);
        }
    }

    public static void LogEvent(String name) {
        Bundle bundle = new Bundle();
        // An event logged by name alone still carries one parameter, value, set to the string 1.
        bundle.putString("value", "1");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(name, bundle);
        }
    }

    public static void SetUserId(String id) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(id);
        }
    }

    public static void SetUserProperty(String key, String value) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(key, value);
        }
    }

    public static void CrashlyticsLog(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void CrashlyticsSetCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void CrashlyticsSetCustomKey(String key, int value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void CrashlyticsSetCustomKey(String key, double value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void CrashlyticsSetCustomKey(String key, float value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void CrashlyticsSetCustomKey(String key, long value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
