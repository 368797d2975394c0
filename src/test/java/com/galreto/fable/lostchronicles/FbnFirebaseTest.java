/*
 * Tests FbnFirebase's remote config, analytics and Crashlytics; config comes from a properties
 * file named by a system property, and each analytics or Crashlytics call is checked by the line
 * it writes under its log tag.
 */
package com.galreto.fable.lostchronicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreto.engine.google.FbnFirebase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class FbnFirebaseTest extends AppTest {

    private static final String TAG = "five-bn: FbnFirebase";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The start fetched from no server; Init again fetches from this one. */
    @Before
    public void openServer() throws Exception {
        // Lets the startup fetch finish before the file exists, so it updates nothing.
        idle();
        File server = folder.newFile("remote_config.properties");
        // bad_level holds text that is not a number, to show how a numeric read falls back.
        Files.writeString(server.toPath(), "music=yes\nvolume=0.75\nlevel=12\nbad_level=twelve\ntitle=Fable\n");
        System.setProperty("firebase.remoteconfig.file", server.getPath());
    }

    @After
    public void closeServer() {
        System.clearProperty("firebase.remoteconfig.file");
    }

    @Test
    public void initFetchesAndActivatesOncePerInterval() {
        assertEquals(List.of("Config params are not updated!"), log(TAG));
        FbnFirebase.Init(activity);
        FbnFirebase.Init(activity);
        idle();
        // The first Init fetches and activates the file; the second, inside the fetch interval,
        // brings nothing new and logs false.
        assertEquals(List.of("Config params are not updated!", "Config params updated: true", "Config params updated: false"), log(TAG));
    }

    @Test
    public void remoteValuesAreTheFetchedOnesElseStaticDefaults() {
        // Before Init only defaults apply, and the string default is empty.
        assertEquals("", FbnFirebase.getRemoteString("title"));
        FbnFirebase.Init(activity);

        assertTrue(FbnFirebase.getRemoteBoolean("music"));
        assertEquals(0.75, FbnFirebase.getRemoteDouble("volume"), 0);
        assertEquals(12, FbnFirebase.getRemoteLong("level"));
        // A value that does not parse as a number reads as 0, the same as a missing key.
        assertEquals(0, FbnFirebase.getRemoteLong("bad_level"));
        assertEquals("Fable", FbnFirebase.getRemoteString("title"));
        assertFalse(FbnFirebase.getRemoteBoolean("unknown"));
        assertEquals(0.0, FbnFirebase.getRemoteDouble("unknown"), 0);
        assertEquals(0, FbnFirebase.getRemoteLong("unknown"));
        assertEquals("", FbnFirebase.getRemoteString("unknown"));
    }

    @Test
    public void analyticsGetsEventsAndUserOnlyAfterInit() {
        // An event with no parameters is sent with value=1.
        FbnFirebase.LogEvent("level_up");
        // Parameters come as name|value| pairs: "a|1|b|2|" gives a=1 and b=2, an unpaired last
        // name is dropped, and a repeated name keeps its last value.
        FbnFirebase.LogEventParams("e", "a|1|b|2|");
        FbnFirebase.LogEventParams("odd", "a|1|b");
        FbnFirebase.LogEventParams("repeat", "a|1|a|2|");
        // Start sets the user ID just as SetUserId does.
        FbnFirebase.Start("player-1");
        FbnFirebase.SetUserId("player-2");
        FbnFirebase.SetUserProperty("tier", "gold");
        assertEquals(List.of(
                "logEvent level_up Bundle[{value=1}]",
                "logEvent e Bundle[{a=1, b=2}]",
                "logEvent odd Bundle[{a=1}]",
                "logEvent repeat Bundle[{a=2}]",
                "setUserId player-1",
                "setUserId player-2",
                "setUserProperty tier=gold"), log("FirebaseAnalytics"));

        // Clearing the analytics field restores the state before Init, in which every call must do
        // nothing, so the count stays at the seven earlier lines.
        ReflectionHelpers.setStaticField(FbnFirebase.class, "mFirebaseAnalytics", null);
        FbnFirebase.LogEvent("level_up");
        FbnFirebase.LogEventParams("e", "a|1|");
        FbnFirebase.Start("player-1");
        FbnFirebase.SetUserId("player-2");
        FbnFirebase.SetUserProperty("tier", "gold");
        assertEquals(7, log("FirebaseAnalytics").size());
    }

    @Test
    public void crashlyticsGetsLogLinesAndEveryKeyType() {
        FbnFirebase.CrashlyticsLog("boss fight");
        FbnFirebase.CrashlyticsSetCustomKey("s", "v");
        // Each overload keeps its value's type, as the logged class name shows.
        FbnFirebase.CrashlyticsSetCustomKey("i", 1);
        FbnFirebase.CrashlyticsSetCustomKey("d", 2.5);
        FbnFirebase.CrashlyticsSetCustomKey("f", 1.5f);
        FbnFirebase.CrashlyticsSetCustomKey("l", 3L);
        assertEquals(List.of(
                "log boss fight",
                "setCustomKey s=v (String)",
                "setCustomKey i=1 (Integer)",
                "setCustomKey d=2.5 (Double)",
                "setCustomKey f=1.5 (Float)",
                "setCustomKey l=3 (Long)"), log("FirebaseCrashlytics"));
    }
}
