package org.zenlatec.analytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import com.pribetix.library.ACB;
import com.pribetix.library.HostRun;

import org.robolectric.RuntimeEnvironment;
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
        HostRun.await("the service session is set up", AlexManager::isRemoteReady);
        return standIn;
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
