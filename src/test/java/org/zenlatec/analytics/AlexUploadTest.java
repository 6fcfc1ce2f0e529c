package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pribetix.library.HostRun;

import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.bridevo.util.DeviceIdentity;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.event.builder.EventBuilder;
import org.zenlatec.analytics.internal.Prefs;

import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AlexUploadTest {

    @Test
    public void loggedEventIsStoredThenUploadedWithItsValues() throws Exception {
        // the client id that activation stores, which ACB reports
        DeviceIdentity.setClientId(RuntimeEnvironment.getApplication(), "client-1");
        AlexTestSupport.start(new EventHub.EventListener() {
            @Override
            public void onCollectStatus(Bundle bundle) {
                bundle.putString("sdkv_s", "201809142239");
            }
        });

        Bundle values = new Bundle();
        values.putString("item_s", "sword");
        values.putLong("count_l", 3L);
        values.putDouble("price_d", 0.99);
        values.putBoolean("first_b", true);
        values.putString("note_s", null);
        EventBuilder.create("shop").log(84047221, values);

        HostRun.await("the event is stored in t_e", () -> !AlexTestSupport.stored("shop").isEmpty());
        AppEvent stored = AlexTestSupport.stored("shop").get(0);
        assertEquals(84047221, stored.eventId);
        assertEquals("sword", stored.values.getString("item_s"));

        HostRun.await("the event is uploaded", () -> !AlexTestSupport.uploaded("shop").isEmpty());
        AnalyticsEndpoints.Event sent = AlexTestSupport.uploaded("shop").get(0);
        assertEquals(84047221, sent.id);
        assertEquals("sword", sent.values.get("item_s"));
        assertEquals(3L, sent.values.get("count_l"));
        assertEquals(0.99, (Double) sent.values.get("price_d"), 0.0);
        assertEquals(true, sent.values.get("first_b"));
        assertTrue(sent.values.containsKey("note_s"));
        assertNull(sent.values.get("note_s"));
        HostRun.await("the uploaded event leaves t_e", () -> AlexTestSupport.stored("shop").isEmpty());
        assertEquals(0, Prefs.getInt("u_e_f_c"));

        // The session status bundle goes to the track url after the listener added its entry.
        HostRun.await("the session bundle is uploaded", () -> !statusUploads().isEmpty());
        AnalyticsEndpoints.Upload status = statusUploads().get(0);
        assertEquals("201809142239", status.status.get("sdkv_s"));
        assertEquals("client-1", status.client.get("cid"));
    }

    private static List<AnalyticsEndpoints.Upload> statusUploads() {
        List<AnalyticsEndpoints.Upload> uploads = AnalyticsEndpoints.uploads();
        uploads.removeIf(upload -> !AnalyticsEndpoints.STATUS_PATH.equals(upload.path));
        return uploads;
    }
}
