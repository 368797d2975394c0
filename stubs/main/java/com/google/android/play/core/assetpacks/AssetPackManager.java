/*
 * Unlike Play Asset Delivery, each request does all its work before returning, so its task is
 * already finished and the listeners have heard every state by then.
 */
package com.google.android.play.core.assetpacks;

import static com.google.android.play.core.assetpacks.model.AssetPackStatus.CANCELED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.COMPLETED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.DOWNLOADING;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.NOT_INSTALLED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.WAITING_FOR_WIFI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for Play Asset Delivery and the Play Store together, which can't be had here. The store
 * is the folder that the system property "assetpacks.store" names; each sub-folder there is one
 * pack. fetch copies a pack into the app's files dir, reporting its progress to the registered
 * listeners. On mobile data a pack waits for Wi-Fi until the cellular-data confirmation is
 * accepted.
 */
public class AssetPackManager {

    private final Context context;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    /** Packs that wait for Wi-Fi or were cancelled. */
    private final Map<String, AssetPackState> pending = new HashMap<>();
    private boolean cellularDataAllowed;

    AssetPackManager(Context context) {
        this.context = context;
    }

    private interface PackRequest {
        AssetPackState run(String packName) throws AssetPackException;
    }

    private static Task<AssetPackStates> forEach(List<String> packNames, PackRequest request) {
        Task<AssetPackStates> task = new Task<>();
        Map<String, AssetPackState> states = new HashMap<>();
        try {
            for (String packName : packNames) {
                states.put(packName, request.run(packName));
            }
            task.setResult(new AssetPackStates(states));
        } catch (AssetPackException e) {
            task.setException(e);
        }
        return task;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        return forEach(packNames, this::fetch);
    }

    private AssetPackState fetch(String packName) throws AssetPackException {
        Path source = storePack(packName).toPath();
        List<Path> files = files(source.toFile());
        long total = size(files);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Here any metered network makes a pack wait for Wi-Fi, whatever its size, while Play asks
        // only before large downloads over mobile data.
        if (connectivity.isActiveNetworkMetered() && !cellularDataAllowed) {
            AssetPackState waiting = report(packName, WAITING_FOR_WIFI, 0, total);
            pending.put(packName, waiting);
            return waiting;
        }
        pending.remove(packName);
        long copied = 0;
        try {
            Files.createDirectories(packDir(packName).toPath());
            for (Path file : files) {
                Path target = packDir(packName).toPath().resolve(source.relativize(file).toString());
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                copied += Files.size(target);
                report(packName, DOWNLOADING, copied, total);
            }
        } catch (IOException e) {
            throw new AssetPackException(AssetPackException.INTERNAL_ERROR, e);
        }
        return report(packName, COMPLETED, copied, total);
    }

    private AssetPackState report(String packName, int status, long bytesDownloaded, long total) {
        AssetPackState state = new AssetPackState(packName, status, bytesDownloaded, total);
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
        return state;
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        return forEach(packNames, packName -> {
            if (getPackLocation(packName) != null) {
                long size = size(files(packDir(packName)));
                return new AssetPackState(packName, COMPLETED, size, size);
            }
            long total = size(files(storePack(packName)));
            return pending.getOrDefault(packName, new AssetPackState(packName, NOT_INSTALLED, 0, total));
        });
    }

    /** Only a pack that waits for Wi-Fi can be cancelled here. */
    public void cancel(List<String> packNames) {
        for (String packName : packNames) {
            AssetPackState state = pending.get(packName);
            if (state != null && state.status() == WAITING_FOR_WIFI) {
                pending.put(packName, report(packName, CANCELED, 0, state.totalBytesToDownload()));
            }
        }
    }

    public Task<Void> removePack(String packName) {
        Task<Void> task = new Task<>();
        pending.remove(packName);
        try {
            delete(packDir(packName));
            task.setResult(null);
        } catch (IOException e) {
            task.setException(new AssetPackException(AssetPackException.INTERNAL_ERROR, e));
        }
        return task;
    }

    public AssetPackLocation getPackLocation(String packName) {
        File packDir = packDir(packName);
        return packDir.isDirectory() ? new AssetPackLocation(packDir.getPath()) : null;
    }

    /** Accepted, fetches are allowed over mobile data from then on. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        Task<Integer> task = new Task<>();
        new AlertDialog.Builder(activity)
                .setMessage("Download the game files over mobile data?")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Accepting doesn't resume the packs that wait here, unlike Play, which
                    // resumes them; each has to be fetched again.
                    cellularDataAllowed = true;
                    task.setResult(Activity.RESULT_OK);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> task.setResult(Activity.RESULT_CANCELED))
                .show();
        return task;
    }

    private File packDir(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName);
    }

    private static File storePack(String packName) throws AssetPackException {
        String store = System.getProperty("assetpacks.store");
        File pack = store == null ? null : new File(store, packName);
        if (pack == null || !pack.isDirectory()) {
            throw new AssetPackException(AssetPackException.PACK_UNAVAILABLE, null);
        }
        return pack;
    }

    private static List<Path> files(File dir) throws AssetPackException {
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            return paths.filter(Files::isRegularFile).collect(Collectors.toList());
        } catch (IOException e) {
            throw new AssetPackException(AssetPackException.INTERNAL_ERROR, e);
        }
    }

    private static long size(List<Path> files) {
        return files.stream().mapToLong(file -> file.toFile().length()).sum();
    }

    private static void delete(File dir) throws IOException {
        if (dir.exists()) {
            try (Stream<Path> paths = Files.walk(dir.toPath())) {
                for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(path);
                }
            }
        }
    }
}
