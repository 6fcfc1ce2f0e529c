package com.pribetix.library;

import static org.junit.Assert.fail;

import android.app.Application;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.analytics.EventManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandIn;

/**
 * Runs the SDK as a host app does: APUSLib.init from the application, with the stand-in servers
 * up, and a main thread that keeps handling broadcasts while the test waits.
 */
public final class HostRun {

    private HostRun() {
    }

    /** Starts the stand-in servers, then the SDK from the application. */
    public static StandIn start() throws Exception {
        StandIn standIn = StandIn.start();
        APUSLib.init(app());
        return standIn;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls the condition while the main looper handles what was posted to it and Robolectric's
     * clock (which delayed messages and timestamps follow) moves 100 ms on for every 20 ms of real
     * time; fails after 30 s of real time.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int polls = 0; !condition.getAsBoolean(); polls++) {
            if (polls > 1500) {
                fail("timed out waiting until " + what);
            }
            ShadowLooper.idleMainLooper();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100L));
            Thread.sleep(20L);
        }
    }

    /** As await, with the clock moving a second more each poll (a minute in about a second). */
    public static void awaitQuickly(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, () -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1L));
            return condition.getAsBoolean();
        });
    }

    /**
     * As awaitQuickly, with the last analytics upload result kept over 15 minutes back, so the
     * service's periodic check (each minute) uploads what it stored.
     */
    public static void awaitUploaded(String what, BooleanSupplier condition) throws InterruptedException {
        awaitQuickly(what, () -> {
            EventManager.setStartTime(System.currentTimeMillis() - 900001L);
            return condition.getAsBoolean();
        });
    }
}
