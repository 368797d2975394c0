/*
 * Checks the asset-pack calls by what reaches the engine's callbacks, whose arguments read as
 * state, error code, bytes done, total bytes, percent and pack name. Each test gets a fresh store
 * and singleton; on Wi-Fi fetches run at once, otherwise they wait for a confirmation dialog.
 */
package com.galreto.fable.lostchronicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galreto.assetdelivery.FBNAssetDelivery;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The engine's asset-pack calls, with a store of two packs of ten bytes each. */
public class FBNAssetDeliveryTest extends AppTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void openStore() throws Exception {
        for (String pack : new String[] {"levels", "music"}) {
            // Each pack is a folder holding data/part.bin of ten zero bytes, so a pack totals 10
            // bytes and a finished one reports 10 of 10 at 100 percent.
            Files.write(store.newFolder(pack, "data").toPath().resolve("part.bin"), new byte[10]);
        }
        // System properties last for the whole JVM, which is why closeStore clears this one after
        // each test.
        System.setProperty("assetpacks.store", store.getRoot().getPath());
        // A new run of the program: the singleton starts afresh.
        ReflectionHelpers.setStaticField(FBNAssetDelivery.class, "INSTANCE", null);
    }

    @After
    public void closeStore() {
        System.clearProperty("assetpacks.store");
    }

    private void onWifi() {
        // Makes the active network a connected Wi-Fi one; tests without this keep Robolectric's
        // default network, which is not Wi-Fi, and get the confirmation dialog instead.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void answerConfirmation(int button) {
        // Idling after the click lets the work it starts finish before the caller asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    private String packDir(String pack) {
        // The folder a pack must land in, one per pack under assetpacks in the app's files
        // directory; getAbsolutePathToAsset must return exactly this path.
        return new File(activity.getFilesDir(), "assetpacks/" + pack).getPath();
    }

    @Test
    public void fetchPackCopiesAMissingPackOnlyOnce() {
        onWifi();
        FBNAssetDelivery.fetchPack("levels");
        FBNAssetDelivery.fetchPack("levels");

        // The first fetch reports state 2 then 4, both at 10 of 10 bytes and 100 percent; the
        // second finds the pack there and reports only 4, so the copy happens once.
        assertEquals(List.of(
                "downloadStateCallback[2, 0, 10, 10, 100, levels]",
                "downloadStateCallback[4, 0, 10, 10, 100, levels]",
                "downloadStateCallback[4, 0, 10, 10, 100, levels]"), received("downloadStateCallback"));
        assertTrue(new File(packDir("levels"), "data/part.bin").isFile());
    }

    @Test
    public void acceptedCellularConfirmationFetchesTheMissingPacks() {
        FBNAssetDelivery.fetchPack("levels");
        FBNAssetDelivery.fetchPack("music");
        // Off Wi-Fi each fetch reports state 7 twice at 0 of 10 bytes and copies nothing; one
        // confirmation then serves both waiting packs.
        assertEquals(List.of(
                "downloadStateCallback[7, 0, 0, 10, 0, levels]",
                "downloadStateCallback[7, 0, 0, 10, 0, levels]",
                "downloadStateCallback[7, 0, 0, 10, 0, music]",
                "downloadStateCallback[7, 0, 0, 10, 0, music]"), received("downloadStateCallback"));

        answerConfirmation(DialogInterface.BUTTON_POSITIVE);
        assertTrue(received("assetPackStateCallback").containsAll(List.of(
                "assetPackStateCallback[4, 0, 10, 10, 100, levels]",
                "assetPackStateCallback[4, 0, 10, 10, 100, music]")));
        assertEquals(packDir("music"), FBNAssetDelivery.getAbsolutePathToAsset("music"));
    }

    @Test
    public void declinedCellularConfirmationAsksForWifi() {
        FBNAssetDelivery.fetchPack("levels");
        answerConfirmation(DialogInterface.BUTTON_NEGATIVE);

        assertEquals("Please Connect to Wifi to begin app files to download", ShadowToast.getTextOfLatestToast());
        // Declining copies nothing, so the path query gives the empty string, as for any pack not
        // on the device.
        assertEquals("", FBNAssetDelivery.getAbsolutePathToAsset("levels"));
    }

    @Test
    public void absolutePathIsThePacksFolderOnceOnTheDevice() {
        assertEquals("", FBNAssetDelivery.getAbsolutePathToAsset("levels"));
        onWifi();
        FBNAssetDelivery.fetchPack("levels");
        assertEquals(packDir("levels"), FBNAssetDelivery.getAbsolutePathToAsset("levels"));
    }

    @Test
    public void packStateReachesTheEngineAndAnUnknownPackFails() {
        FBNAssetDelivery.getPackState("levels");
        FBNAssetDelivery.getPackState("maps");

        // A known pack not yet fetched reports state 8 at 0 of 10 bytes; an unknown one gives no
        // state, only an exception callback with the pack, the operation and code -2.
        assertEquals(List.of("assetPackStateCallback[8, 0, 0, 10, 0, levels]"), received("assetPackStateCallback"));
        assertEquals(List.of("assetOnExeptionCallback[maps, getPackState, -2]"), received("assetOnExeptionCallback"));
    }

    @Test
    public void removePackDeletesThePack() {
        onWifi();
        FBNAssetDelivery.fetchPack("levels");
        FBNAssetDelivery.removePackFromDevice("levels");

        assertFalse(new File(packDir("levels")).exists());
        assertEquals(List.of("assetRemovePackCallback[levels]"), received("assetRemovePackCallback"));
    }

    @Test
    public void cancelledPackIsNotFetchedByALaterConfirmation() {
        FBNAssetDelivery.fetchPack("levels");
        FBNAssetDelivery.cancelPackToDevice("levels");
        FBNAssetDelivery.getPackState("levels");
        // Cancelling the waiting pack leaves it in state 6, and the later confirmation for music
        // skips it.
        assertEquals(List.of("assetPackStateCallback[6, 0, 0, 10, 0, levels]"), received("assetPackStateCallback"));

        FBNAssetDelivery.fetchPack("music");
        answerConfirmation(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", FBNAssetDelivery.getAbsolutePathToAsset("levels"));
        assertEquals(packDir("music"), FBNAssetDelivery.getAbsolutePathToAsset("music"));
    }

    @Test
    public void fetchOfAnUnknownPackReachesTheEngineAsAnException() {
        FBNAssetDelivery.fetchPack("maps");
        assertEquals(List.of("assetOnExeptionCallback[maps, fetch, -2]"), received("assetOnExeptionCallback"));
    }
}
