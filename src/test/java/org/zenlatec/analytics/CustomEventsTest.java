package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pribetix.library.HostRun;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.EventLog;
import org.zenlatec.analytics.biz.event.builder.EventBuilder;

import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {

    @Test
    public void customTimedAndSessionEventsGoUpUnderTheUsersId() throws Exception {
        HostRun.start();
        HostRun.await("the analytics service is set up", AlexManager::isRemoteReady);
        try {
            // An empty module name throws IllegalArgumentException.
            EventBuilder.create("");
            fail("an empty module name is refused");
        } catch (IllegalArgumentException expected) {
        }

        EventBuilder builder = EventBuilder.create("shop");
        // Every "shop" event sent afterwards carries "user-7" as its userId, the instant one
        // included.
        builder.countCrossEvent("user-7");
        Bundle values = new Bundle();
        values.putString("item_s", "sword");
        values.putLong("count_l", 3L);
        values.putDouble("price_d", 0.99);
        values.putBoolean("first_b", true);
        // A null string value; the sent values keep five entries, one per key put into the bundle.
        values.putString("note_s", null);
        builder.log(1, values);
        // "1.5s" parses to 1500 ms and is sent as duration_l.
        builder.timed().duration("1.5s").end(2);
        // "soon" does not parse (-1), so the event has no duration_l.
        builder.timed().duration("soon").end(3);
        builder.startSession();
        Bundle now = new Bundle();
        now.putString("step_s", "done");
        // A started timed event ending with values takes the instant path.
        builder.timed().start().end(4, now);

        // A started timed event goes the instant way: uploaded at once on its own, never stored.
        HostRun.await("the started timed event is uploaded", () -> instant() != null);
        AnalyticsEndpoints.Event instant = instant();
        assertEquals("done", instant.values.get("step_s"));
        assertEquals(1, AlexTestSupport.uploadOf(instant).events.size());
        // No s_k key marks an upload that is not a stored upload session.
        assertFalse(AlexTestSupport.uploadOf(instant).client.containsKey("s_k"));

        // Five in all: ids 1, 2 and 3, the session start, and the instant event 4.
        HostRun.awaitUploaded("the stored events are uploaded", () -> AnalyticsEndpoints.events("shop").size() == 5);
        Map<Integer, AnalyticsEndpoints.Event> sent = new HashMap<>();
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events("shop")) {
            assertEquals("user-7", event.userId);
            sent.put(event.id, event);
        }
        Map<String, Object> logged = sent.get(1).values;
        assertEquals("sword", logged.get("item_s"));
        assertEquals(3L, logged.get("count_l"));
        assertEquals(0.99, logged.get("price_d"));
        assertEquals(true, logged.get("first_b"));
        assertNull(logged.get("note_s"));
        assertEquals(5, logged.size());
        // A duration that parses is sent as duration_l; one that does not is left out.
        assertEquals(1500L, sent.get(2).values.get("duration_l"));
        assertFalse(sent.get(3).values.containsKey("duration_l"));
        // The session start has no values.
        assertTrue(sent.get(EventLog.HEARTBEAT).values.isEmpty());
    }

    private static AnalyticsEndpoints.Event instant() {
        // Null until the event arrives, so the await above can poll it.
        return AnalyticsEndpoints.events("shop").stream().filter(event -> event.id == 4).findFirst().orElse(null);
    }
}
