package com.pribetix.library;

import static org.junit.Assert.fail;

import android.app.Application;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
}
