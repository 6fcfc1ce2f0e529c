package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Bundle;

import com.pribetix.library.HostRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.event.builder.EventBuilder;
import org.zenlatec.analytics.internal.Prefs;

import app.analytics.EventManager;
import app.analytics.SessionState;
import app.storage.EventDatabase;
import standin.AnalyticsEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    @Test
    public void failedUploadKeepsTheEventsAndCountsItUntilOneSucceeds() throws Exception {
        StandIn standIn = HostRun.start();
        HostRun.await("the analytics service is set up", AlexManager::isRemoteReady);
        standIn.fail(AnalyticsEndpoints.EVENTS_PATH, 503);

        // An urgent event is stored with the forced strategy and uploaded; the server refuses it.
        EventBuilder.create("rules").urgent().log(1, null);
        EventDatabase db = SessionState.get().manager.eventDatabase;
        HostRun.awaitUploaded("the upload fails", () -> Prefs.getInt("u_e_f_c") > 0 && !AlexTestSupport.stored("rules").isEmpty()
                && db.getPendingEvents().stream().noneMatch(event -> "rules".equals(event.moduleName)));
        List<AppEvent> kept = AlexTestSupport.stored("rules");
        assertEquals(1, kept.size());
        assertEquals("4", kept.get(0).getStrategyId());
        assertTrue(standIn.received(AnalyticsEndpoints.EVENTS_PATH).stream().anyMatch(request -> request.status == 503));

        // A plain event (normal use: night upload off) logged before the retry interval has passed
        // sends the released session as it is; refused again, the session is released again.
        Bundle metaData = new Bundle();
        metaData.putBoolean("alex_night_upload", false);
        shadowOf(HostRun.app().getPackageManager()).getInternalMutablePackageInfo(HostRun.app().getPackageName())
                .applicationInfo.metaData = metaData;
        String key = db.getCurrentSession().key;
        EventManager.setStartTime(System.currentTimeMillis());
        EventBuilder.create("rules").log(2, null);
        HostRun.await("the current session's upload fails", () -> Prefs.getInt("u_e_f_c") == 2);
        assertEquals("3", AlexTestSupport.stored("rules").get(1).getStrategyId());
        assertEquals(key, db.getCurrentSession().key);

        // Once the server answers, the kept event goes up in its session, and so does the plain
        // event; both leave t_e, and their sessions t_s.
        standIn.fail(AnalyticsEndpoints.EVENTS_PATH, 0);
        HostRun.awaitUploaded("both are uploaded", () -> AnalyticsEndpoints.events("rules").size() == 2);
        HostRun.await("the uploaded events leave t_e and t_s", () -> AlexTestSupport.stored("rules").isEmpty()
                && DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "t_s") == 0);
        assertEquals(0, Prefs.getInt("u_e_f_c"));
        assertEquals(key, AlexTestSupport.uploadOf(AnalyticsEndpoints.events("rules").stream()
                .filter(event -> event.id == 1).findFirst().get()).client.get("s_k"));
        // The urgent event kept its forced strategy; the plain one has a normal one.
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events("rules")) {
            assertEquals(event.id == 1, "4".equals(event.strategy));
        }
    }
}
