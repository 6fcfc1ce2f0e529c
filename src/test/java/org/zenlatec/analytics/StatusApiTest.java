/*
 * Checks under Robolectric how AlexManager answers metric and remote-state queries before and
 * after the SDK starts, and how status listeners registered at either time add their entries to
 * the uploaded session bundle. It also checks that a logged text reaches the events path carrying
 * the activated client id. The steps depend on one another, because later asserts read state that
 * earlier calls set, so their order matters.
 */
package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribetix.library.HostRun;

import android.os.Bundle;

import java.util.Map;

import org.bridevo.util.DeviceIdentity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.AlexManager;

import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class StatusApiTest {

    @Test
    public void statusAnswersFromTheServiceElseTheDefaults() throws Exception {
        // Before the SDK starts there is no service: the defaults answer, and a listener waits.
        assertEquals(100L, AlexManager.getMetric(MetricType.MAX_EVENT_COUNT_FOR_UPLOAD));
        assertTrue(AlexManager.isMetricEnabled(MetricType.ENABLE_NEW_INSTALL_STRATEGY));
        assertTrue(AlexManager.isRemoteEnabled());
        assertTrue(AlexManager.isRemoteReady());
        AlexManager.registerCallback(listener("early_s"));

        HostRun.start();
        AlexManager.registerCallback(listener("late_s"));
        HostRun.await("the service is set up", AlexManager::isRemoteReady);
        // updateInt is keyed by the enum's ordinal. The two asserts that follow read these values
        // back through getMetric and isMetricEnabled, where a stored 0 reads as disabled.
        AlexManager.getRemoteService(HostRun.app()).updateInt(MetricType.MAX_EVENT_COUNT_FOR_UPLOAD.ordinal(), 50);
        AlexManager.getRemoteService(HostRun.app()).updateInt(MetricType.ENABLE_NEW_INSTALL_STRATEGY.ordinal(), 0);
        assertEquals(50L, AlexManager.getMetric(MetricType.MAX_EVENT_COUNT_FOR_UPLOAD));
        assertFalse(AlexManager.isMetricEnabled(MetricType.ENABLE_NEW_INSTALL_STRATEGY));
        AlexManager.disableRemote();
        assertFalse(AlexManager.isRemoteEnabled());

        // Both listeners add their entries to the session bundle, beside APUSLib's.
        HostRun.awaitQuickly("the session bundle is uploaded", () -> !AlexTestSupport.uploads(AnalyticsEndpoints.STATUS_PATH).isEmpty());
        // get(0) takes the first status upload, so both listeners must have been registered when
        // that bundle was collected, including the one added after start.
        Map<String, Object> status = AlexTestSupport.uploads(AnalyticsEndpoints.STATUS_PATH).get(0).status;
        assertEquals("201809142239", status.get("sdkv_s"));
        assertEquals("early_s", status.get("early_s"));
        assertEquals("late_s", status.get("late_s"));

        // A logged text goes straight to the events url, as the client activation identified.
        HostRun.await("activation stores the client id", () -> DeviceIdentity.getClientId(HostRun.app()) != null);
        AlexManager.logEvent(HostRun.app(), "hello");
        HostRun.await("the text is uploaded", () -> AlexTestSupport.uploads(AnalyticsEndpoints.EVENTS_PATH).stream()
                .anyMatch(upload -> "hello".equals(upload.status.get("log_s"))));
        AnalyticsEndpoints.Upload logged = AlexTestSupport.uploads(AnalyticsEndpoints.EVENTS_PATH).stream()
                .filter(upload -> "hello".equals(upload.status.get("log_s"))).findFirst().get();
        // The text travels in the status map under log_s, so the upload carries no events of its
        // own.
        assertTrue(logged.events.isEmpty());
        assertEquals(DeviceIdentity.getClientId(HostRun.app()), logged.client.get("cid"));
        assertEquals("1.0.1001", logged.client.get("vn"));
    }

    /**
     * Each listener writes its key as both name and value, which is what the status.get(key)
     * asserts compare against.
     */
    private static EventHub.EventListener listener(final String key) {
        return new EventHub.EventListener() {
            @Override
            public void onCollectStatus(Bundle bundle) {
                bundle.putString(key, key);
            }
        };
    }
}
