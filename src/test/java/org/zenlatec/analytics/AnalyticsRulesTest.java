/*
 * Checks the rules that decide when stored analytics events go up: duration text parsing, the
 * session bundle's wait, NormalUseStrategy's choice, how EventDatabase forms batches and sessions,
 * and the periodic and timed triggers. setUp installs AlexManager on the Robolectric application
 * and opens a fresh EventDatabase, which tearDown closes. The event helper gives each AppEvent the
 * time 1000 + id and the strategy id passed in. Every test uses those strategy ids: "3" for plain
 * events, "4" for urgent ones, and "5" for events kept out of batches.
 */
package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.EventBatch;
import org.zenlatec.analytics.biz.core.domain.SessionData;
import org.zenlatec.analytics.biz.core.domain.SessionInfo;
import org.zenlatec.analytics.internal.Prefs;
import org.zenlatec.analytics.util.DurationParser;

import com.pribetix.library.ACB;

import app.analytics.EventManager;
import app.analytics.SessionState;
import app.storage.EventDatabase;
import app.upload.strategy.NormalUseStrategy;
import app.upload.trigger.PeriodicUploadTrigger;
import app.upload.trigger.TimedUploadTrigger;
import core.clock.ClockProvider;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {
    private EventDatabase db;

    @Before
    public void setUp() {
        AlexManager.install(RuntimeEnvironment.getApplication());
        db = new EventDatabase();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static AppEvent event(String module, int id, String strategy) {
        AppEvent event = new AppEvent(module, id, null, 1000L + id, 0, 0);
        event.setStrategyId(strategy);
        return event;
    }

    private static List<Integer> ids(List<AppEvent> events) {
        List<Integer> ids = new ArrayList<>();
        for (AppEvent event : events) {
            ids.add(event.eventId);
        }
        return ids;
    }

    @Test
    public void durationTextIsReadWithItsUnitOrRejected() {
        // A bare number counts as milliseconds.
        assertEquals(1500L, DurationParser.parse("1500"));
        assertEquals(250L, DurationParser.parse("250ms"));
        // Surrounding spaces are trimmed and the unit's case is ignored: 1.5 × 1000 = 1500.
        assertEquals(1500L, DurationParser.parse(" 1.5S "));
        // A minute is 60000 ms, so 2m gives 120000; 1h gives 3600000.
        assertEquals(120000L, DurationParser.parse("2m"));
        assertEquals(3600000L, DurationParser.parse("1h"));
        // Null, empty, unit-only, negative, exponent, NaN, unknown-word and unknown-unit inputs
        // all give -1.
        for (String bad : Arrays.asList(null, "", "s", "-5", "1e3", "NaN", "soon", "5 days")) {
            assertEquals(bad, -1L, DurationParser.parse(bad));
        }
    }

    @Test
    public void sessionBundleWaitsAfterSuccessAndLessAfterFailure() {
        SessionData.Condition condition = SessionData.create(new ClockProvider()).condition;
        // With 0 as the third argument, an upload is due even with no time passed.
        assertTrue("never uploaded", condition.shouldUpload(0L, 0, 0));
        // With no failures the wait is six hours (21600000 ms): one millisecond short is refused.
        assertFalse(condition.shouldUpload(21599999L, 0, 3));
        assertTrue(condition.shouldUpload(21600000L, 0, 3));
        // With one failure the wait drops to five minutes (300000 ms).
        assertFalse(condition.shouldUpload(299999L, 1, 3));
        assertTrue(condition.shouldUpload(300000L, 1, 3));
        // A negative elapsed time, from a clock set back, counts as due.
        assertTrue("clock went back", condition.shouldUpload(-1L, 0, 3));
    }

    @Test
    public void normalUseUploadsForcedManyOrLateEventsElseTheOpenSession() {
        NormalUseStrategy strategy = new NormalUseStrategy();
        List<AppEvent> one = Collections.singletonList(event("m", 1, "3"));
        // A single event with strategy "4" is enough for result 1.
        assertEquals(1, strategy.decideUpload(Collections.singletonList(event("m", 1, "4")), 0L, 0, db));
        List<AppEvent> many = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            many.add(event("m", i, "3"));
        }
        // 31 plain events are enough for result 1 with no time passed.
        assertEquals(1, strategy.decideUpload(many, 0L, 0, db));
        assertEquals(1, strategy.decideUpload(one, 900001L, 0, db));
        // The limit is strictly more than 900000 ms (15 minutes): exactly 900000 gives 0.
        assertEquals(0, strategy.decideUpload(one, 900000L, 0, db));
        // With two failures, 300001 ms is enough.
        assertEquals(1, strategy.decideUpload(one, 300001L, 2, db));
        assertEquals(1, strategy.decideUpload(one, -1L, 0, db));

        assertTrue(db.saveEvents(new ArrayList<>(one)));
        db.insertBatch(db.queryBatch(null));
        // Once a batch has been inserted as a session, the result is 2 instead of 0.
        assertEquals(2, strategy.decideUpload(one, 0L, 0, db));
    }

    @Test
    public void batchesTakePriorityEventsFirstAndSessionsComeBackWhenReleased() {
        // Strategies 3, 4, 3, 5 across modules m, m, n, m.
        assertTrue(db.saveEvents(new ArrayList<>(Arrays.asList(
                event("m", 1, "3"), event("m", 2, "4"), event("n", 3, "3"), event("m", 4, "5")))));

        EventBatch urgent = db.queryBatch("m");
        // A batch holding a strategy "4" event is type 1 and carries only that event as priority.
        assertEquals(1, urgent.type);
        assertEquals(Collections.singletonList(2), ids(urgent.priorityEvents));
        long sessionId = db.insertBatch(urgent);
        // The inserted batch becomes a session; locking it hides it from getCurrentSession.
        db.lockSession(sessionId);
        assertNull("a locked session is not current", db.getCurrentSession());

        // Events never to upload (strategy "5") and other modules' events stay out of the batch.
        EventBatch normal = db.queryBatch("m");
        assertEquals(0, normal.type);
        assertEquals(Collections.singletonList(1), ids(normal.normalEvents));
        // With a null module, both modules' plain events come back: 1 from m and 3 from n.
        assertEquals(Arrays.asList(1, 3), ids(db.queryBatch(null).normalEvents));

        SessionInfo session = db.loadSession(sessionId);
        db.releaseSession(session);
        // Releasing the session makes it current again under the same id.
        assertEquals(sessionId, db.getCurrentSession().sessionId);
        List<AppEvent> taken = db.getEventsForSession(session.key);
        assertEquals(Collections.singletonList(2), ids(taken));

        db.removeEvents(sessionId, taken);
        assertNull("an emptied session is gone", db.getCurrentSession());
        // Event 4, with strategy "5", is still stored after the others are taken.
        assertEquals(Arrays.asList(1, 3, 4), ids(db.getAllEvents()));
    }

    @Test
    public void periodicAndTimedChecksWaitFifteenMinutesOrFiveAfterAFailure() {
        // A fresh ACB so earlier config does not change the thresholds.
        SessionState.get().config = new ACB();
        EventManager manager = SessionState.get().manager;
        for (boolean timed : new boolean[]{false, true}) {
            // 899 s and 901 s sit on either side of the 15-minute wait; 299 s and 301 s sit on
            // either side of the 5-minute wait after one failure.
            assertFalse(uploads(manager, timed, 899000L, 0));
            assertTrue(uploads(manager, timed, 901000L, 0));
            assertFalse(uploads(manager, timed, 299000L, 1));
            assertTrue(uploads(manager, timed, 301000L, 1));
            // A last time one minute in the future counts as a clock set back.
            assertTrue("clock went back", uploads(manager, timed, -60000L, 0));
        }
    }

    /**
     * Whether the periodic (else the timed) check takes a newly stored event into an upload, with
     * the last upload result (for the timed check, the last attempt) that long ago and that many
     * failures counted.
     */
    private static boolean uploads(EventManager manager, boolean timed, long since, int failures) {
        AppEvent event = event("m", 1, "3");
        // Saved events pile up across calls; only this call's row is checked below.
        assertTrue(manager.eventDatabase.saveEvents(new ArrayList<>(Collections.singletonList(event))));
        Prefs.putInt("u_e_f_c", failures);
        long last = System.currentTimeMillis() - since;
        // The timed check reads the last attempt from the l_e_u_t pref, and the periodic check
        // reads the start time set on EventManager.
        if (timed) {
            Prefs.putLong("l_e_u_t", last);
            new TimedUploadTrigger().onTimerEvent(manager);
        } else {
            EventManager.setStartTime(last);
            new PeriodicUploadTrigger().onPeriodicEvent(manager);
        }
        // Releasing the uploader lets the next call start an upload instead of finding one in
        // flight.
        manager.networkUploader.release();
        // Taken means the saved row, matched by its database id, is no longer among the pending
        // events.
        return manager.eventDatabase.getPendingEvents().stream().noneMatch(pending -> pending.id == event.id);
    }
}
