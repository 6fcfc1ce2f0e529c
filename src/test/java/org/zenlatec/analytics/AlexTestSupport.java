package org.zenlatec.analytics;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import org.zenlatec.analytics.biz.core.domain.AppEvent;

import app.analytics.ClientExecutor;
import app.analytics.SessionState;
import standin.AnalyticsEndpoints;

/**
 * What the analytics tests read and wait for while the SDK runs as HostRun starts it.
 */
final class AlexTestSupport {

    private AlexTestSupport() {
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

    /** The uploads the stand-in received at the path. */
    static List<AnalyticsEndpoints.Upload> uploads(String path) {
        List<AnalyticsEndpoints.Upload> uploads = AnalyticsEndpoints.uploads();
        uploads.removeIf(upload -> !path.equals(upload.path));
        return uploads;
    }

    /** The upload that carried the event. */
    static AnalyticsEndpoints.Upload uploadOf(AnalyticsEndpoints.Event event) {
        return AnalyticsEndpoints.uploads().stream().filter(upload -> upload.events.contains(event)).findFirst().get();
    }

    /** Returns once the client has handed over what was logged and the service handled what is due. */
    static void settle() throws InterruptedException {
        CountDownLatch handedOver = new CountDownLatch(1);
        ClientExecutor.EXECUTOR.execute(handedOver::countDown);
        assertTrue(handedOver.await(10, TimeUnit.SECONDS));
        CountDownLatch handled = new CountDownLatch(1);
        SessionState.get().manager.post(handled::countDown);
        assertTrue(handled.await(10, TimeUnit.SECONDS));
    }
}
