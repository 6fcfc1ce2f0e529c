package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribetix.library.HostRun;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.event.builder.EventBuilder;
import org.zenlatec.analytics.internal.Prefs;

import app.analytics.PrefsUtil;
import app.analytics.SessionState;
import standin.AnalyticsEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AlexUploadFailureTest {

    @Test
    public void failedUploadKeepsEventsAndCountsItUntilTheServerAnswers() throws Exception {
        StandIn standIn = AlexTestSupport.start(new EventHub.EventListener() {
            @Override
            public void onCollectStatus(Bundle bundle) {
            }
        });
        standIn.fail(AnalyticsEndpoints.EVENTS_PATH, 503);

        EventBuilder builder = EventBuilder.create("quest");
        builder.log(1, null);
        builder.timed().duration("1.5s").end(2);
        builder.timed().duration("soon").end(3);
        // All three reach the service before its clock moves, so they go up in one upload.
        CountDownLatch handedOver = new CountDownLatch(1);
        PrefsUtil.EXECUTOR.execute(handedOver::countDown);
        assertTrue(handedOver.await(10, TimeUnit.SECONDS));

        HostRun.await("the upload fails", () -> Prefs.getInt("u_e_f_c") > 0);
        assertEquals(1, Prefs.getInt("u_e_f_c"));
        Map<Integer, AppEvent> kept = new HashMap<>();
        for (AppEvent event : AlexTestSupport.stored("quest")) {
            kept.put(event.eventId, event);
        }
        assertEquals(3, kept.size());
        assertTrue(AlexTestSupport.uploaded("quest").isEmpty());
        // A duration that parses is sent as duration_l; one that does not is left out.
        assertEquals(1500L, kept.get(2).values.getLong("duration_l"));
        assertFalse(kept.get(3).values.containsKey("duration_l"));

        standIn.fail(AnalyticsEndpoints.EVENTS_PATH, 0);
        HostRun.await("the kept events are uploaded", () -> {
            SessionState.get().send(11, null);
            return AlexTestSupport.uploaded("quest").size() == 3;
        });
        HostRun.await("the uploaded events leave t_e", () -> AlexTestSupport.stored("quest").isEmpty());
        assertEquals(0, Prefs.getInt("u_e_f_c"));
    }
}
