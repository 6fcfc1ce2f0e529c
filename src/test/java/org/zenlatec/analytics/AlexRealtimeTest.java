package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pribetix.library.HostRun;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.event.builder.EventBuilder;

import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AlexRealtimeTest {

    @Test
    public void urgentRealtimeEventGoesUpAtOnceAndLeavesTheSharedBuilderAsItWas() throws Exception {
        AlexTestSupport.start(new EventHub.EventListener() {
            @Override
            public void onCollectStatus(Bundle bundle) {
            }
        });
        EventBuilder shared = EventBuilder.create("game");
        Bundle values = new Bundle();
        values.putString("resolution_s", "1080x1920");
        shared.urgent().realtime().log(7, values);
        shared.log(8, null);

        // The shared builder still stores its events and does not force their upload.
        HostRun.await("the plain event is stored", () -> !AlexTestSupport.stored("game").isEmpty());
        AppEvent stored = AlexTestSupport.stored("game").get(0);
        assertEquals(8, stored.eventId);
        assertNotEquals("4", stored.getStrategyId());

        HostRun.await("the realtime event is uploaded", () -> realtimeEvent() != null);
        AnalyticsEndpoints.Event sent = realtimeEvent();
        assertEquals("4", sent.strategy);
        assertEquals("1080x1920", sent.values.get("resolution_s"));
        assertTrue("never stored", AlexTestSupport.stored("game").stream().noneMatch(event -> event.eventId == 7));
    }

    private static AnalyticsEndpoints.Event realtimeEvent() {
        return AlexTestSupport.uploaded("game").stream().filter(event -> event.id == 7).findFirst().orElse(null);
    }
}
