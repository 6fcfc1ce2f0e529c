package org.zenlatec.analytics;

import static org.junit.Assert.fail;

import android.app.Application;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.pribetix.library.ACB;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

import app.analytics.SessionState;
import standin.AnalyticsEndpoints;
import standin.StandIn;

/**
 * Starts analytics the way APUSLib.init does, against the stand-in server, and waits for what
 * the service does in the background.
 */
final class AlexTestSupport {

    private AlexTestSupport() {
    }

    static StandIn start(EventHub.EventListener listener) throws Exception {
        StandIn standIn = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        AlexManager.install(app);
        AlexManager.initialize(app, ACB.class);
        AlexManager.registerCallback(listener);
        await("the service session is set up", AlexManager::isRemoteReady);
        return standIn;
    }

    /**
     * Polls the condition, moving Robolectric's clock (which the service's delayed messages and
     * timestamps follow) 100 ms on for every 20 ms of real time, for at most 30 s of real time.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int polls = 0; !condition.getAsBoolean(); polls++) {
            if (polls > 1500) {
                fail("timed out waiting until " + what);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100L));
            Thread.sleep(20L);
        }
    }

    /** The events of the module stored in t_e. */
    static List<AppEvent> stored(String module) {
        List<AppEvent> events = new ArrayList<>();
        for (AppEvent event : SessionState.get().manager.eventDatabase.getAllEvents()) {
            if (module.equals(event.moduleName)) {
                events.add(event);
            }
        }
        return events;
    }

    /** The events of the module the stand-in received. */
    static List<AnalyticsEndpoints.Event> uploaded(String module) {
        List<AnalyticsEndpoints.Event> events = new ArrayList<>();
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events()) {
            if (module.equals(event.module)) {
                events.add(event);
            }
        }
        return events;
    }
}
