package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config, which is not served and needs Google's servers. The server
 * is the properties file that the system property "firebase.remoteconfig.file" names. The getters
 * read the activated values, then the defaults, then the static defaults (false, 0, 0.0, ""),
 * parsing as Remote Config does.
 */
public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("0|false|f|no|n|off|", Pattern.CASE_INSENSITIVE);
    /** Like Firebase's default app, one instance per application. */
    private static final Map<Context, FirebaseRemoteConfig> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private final Properties activated = new Properties();
    private final Properties defaults = new Properties();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        return INSTANCES.computeIfAbsent(ActivityThread.currentApplication(), FirebaseRemoteConfig::new);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads a defaults XML resource: entries of a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser xml = context.getResources().getXml(resourceId)) {
            String key = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && xml.getName().equals("key")) {
                    key = xml.nextText();
                } else if (event == XmlPullParser.START_TAG && xml.getName().equals("value")) {
                    defaults.setProperty(key, xml.nextText());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * True when fetched values were activated. Within the minimum fetch interval it serves what it
     * has and gives false.
     */
    public Task<Boolean> fetchAndActivate() {
        if (lastFetchMillis != 0 && System.currentTimeMillis() - lastFetchMillis < settings.minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        try (Reader server = new FileReader(System.getProperty("firebase.remoteconfig.file"))) {
            Properties fetched = new Properties();
            fetched.load(server);
            activated.clear();
            activated.putAll(fetched);
            lastFetchMillis = System.currentTimeMillis();
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean getBoolean(String key) {
        return value(key, v -> TRUE.matcher(v).matches() ? Boolean.TRUE : FALSE.matcher(v).matches() ? Boolean.FALSE : null, false);
    }

    public double getDouble(String key) {
        return value(key, Double::valueOf, 0.0);
    }

    public long getLong(String key) {
        return value(key, Long::valueOf, 0L);
    }

    public String getString(String key) {
        return value(key, v -> v, "");
    }

    /** A value that doesn't parse leaves the answer to the next source. */
    private <T> T value(String key, Function<String, T> parse, T staticDefault) {
        for (Properties source : new Properties[] {activated, defaults}) {
            String value = source.getProperty(key);
            try {
                T parsed = value == null ? null : parse.apply(value);
                if (parsed != null) {
                    return parsed;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return staticDefault;
    }
}
