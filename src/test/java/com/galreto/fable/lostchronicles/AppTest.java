/*
 * Base for the app's Robolectric tests: each begins with an empty record of engine callbacks and a
 * resumed MainActivity, then reads what happened through idle, received and log.
 */
package com.galreto.fable.lostchronicles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import nativeengine.NativeEngine;

/** Starts MainActivity as Android does, with the engine's stand-in recording from the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // The record is static and outlives each test, so it is emptied before startup adds its
        // own callbacks.
        NativeEngine.received.clear();
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine received through one callback. */
    protected static List<String> received(String callback) {
        // Adding "[" makes the name match exactly, so a longer callback name with the same start
        // is not counted.
        return NativeEngine.received.stream().filter(call -> call.startsWith(callback + "[")).collect(Collectors.toList());
    }

    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
    }
}
