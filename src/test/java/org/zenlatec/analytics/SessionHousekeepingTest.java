package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribetix.library.HostRun;

import android.app.Activity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.EventLog;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.internal.Prefs;

import app.storage.EventDatabase;
import core.upload.NetworkUploader;
import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SessionHousekeepingTest {

    @Test
    public void sessionBundleHeartbeatsOverdueEventsAndPageTimes() throws Exception {
        // An event an earlier run stored eight days ago.
        AlexManager.install(HostRun.app());
        EventDatabase earlier = new EventDatabase();
        earlier.saveEvents(new ArrayList<>(Collections.singletonList(
                new AppEvent("old", 1, null, System.currentTimeMillis() - 8 * 86400000L, 0, 0))));
        earlier.close();
        // An upload is in flight when the session bundle is first due: it is not sent then ...
        NetworkUploader.getInstance().uploading.set(true);
        HostRun.start();
        HostRun.await("the session bundle is first due", () -> Prefs.getLong("l_s_u_t") > 0L);
        assertTrue(AlexTestSupport.uploads(AnalyticsEndpoints.STATUS_PATH).isEmpty());
        NetworkUploader.getInstance().release();

        // ... but with the next minute's request, with what APUSLib's status listener adds.
        nextSessionRequest();
        HostRun.awaitQuickly("the session bundle is uploaded", () -> Prefs.getInt("u_s_s_c") == 1);
        Map<String, Object> status = AlexTestSupport.uploads(AnalyticsEndpoints.STATUS_PATH).get(0).status;
        assertEquals("201809142239", status.get("sdkv_s"));
        assertEquals(HostRun.app().getPackageName(), status.get("pro_s_n"));
        // Within six hours of that success, a request is not uploaded.
        long uploadedAt = Prefs.getLong("l_s_u_t");
        nextSessionRequest();
        assertEquals(uploadedAt, Prefs.getLong("l_s_u_t"));
        assertEquals(1, AlexTestSupport.uploads(AnalyticsEndpoints.STATUS_PATH).size());

        // Two visits of a page, 2 s and 3 s, more than the 3 s a heartbeat request waits apart.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2L));
        page.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2L));
        AlexTestSupport.settle();
        page.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3L));
        page.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3L));
        AlexTestSupport.settle();
        // Their times add up (the activity's own steps take a few ms more) for the page and in all.
        String name = Activity.class.getName();
        long pageTime = Prefs.getLong(name + "_p_t_c_s");
        assertTrue(pageTime + " ms", pageTime >= 5000L && pageTime < 5500L);
        assertEquals(2, Prefs.getStringSet(name + "_a_l_t_c_s", null).size());
        assertEquals(pageTime, Prefs.getLong("s_k_s_o_t_i_m"));
        // The start's heartbeat and the first visit's are sent; the second visit's is a third.
        assertEquals(2, Prefs.getInt("_count_hb_t"));

        HostRun.awaitUploaded("the SDK's own events are uploaded", () -> AlexTestSupport.stored("alex").isEmpty());
        List<AnalyticsEndpoints.Event> own = AnalyticsEndpoints.events("alex");
        assertEquals(2, own.stream().filter(event -> event.id == EventLog.HEARTBEAT).count());
        // The overdue event was deleted at the start, never uploaded, and its deletion logged.
        assertTrue(own.stream().anyMatch(event -> event.id == 67251829 && Integer.valueOf(1).equals(event.values.get("overdue_count_l"))));
        assertTrue(AnalyticsEndpoints.events("old").isEmpty());
    }

    /** Moves on to the next minute's session request and lets it run once the uploads that minute started end. */
    private static void nextSessionRequest() throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60L));
        AlexTestSupport.settle();
        HostRun.await("the uploads end", () -> !NetworkUploader.getInstance().uploading.get());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6L));
        AlexTestSupport.settle();
    }
}
