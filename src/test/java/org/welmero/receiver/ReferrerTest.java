package org.welmero.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.pribetix.library.HostRun;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.extention.PrefsHelper;
import org.welmero.extention.ReferrerStore;
import org.zeus.protocol.FlatTable;

import standin.AnalyticsEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Test
    public void referrersAreKeptReportedAndSent() throws Exception {
        Application app = HostRun.app();
        // installed a minute ago, with an install referrer at the Play Store
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 60000L;
        InstallReferrerClient.setServiceReferrer("utm_source=store", 11L, 22L);
        StandIn standIn = HostRun.start();

        // the scheduler's start reads the Play Store's referrer once, stores and reports it
        HostRun.awaitUploaded("the store referrer is reported", () -> reported(67285621, "text_s", "same_nw") != null);
        assertEquals("utm_source=store", reported(67285621, "text_s", "same_nw").get("referrer_data_s"));
        // The click time stored is the first number given to setServiceReferrer (11), not the
        // second (22).
        assertEquals(11L, PrefsHelper.getLong(app, "sp_key_referrer_api_click_time", 0));

        String first = "id=ch1&subid=s1";
        broadcast(app, first);
        HostRun.awaitUploaded("the first referrer is reported", () -> reported(67305333, "text_s", first) != null);
        // The wait is for exactly one request, so a second request arriving before the check would
        // hold it until HostRun's timeout.
        HostRun.await("the referrer request", () -> referrerRequests(standIn).size() == 1);
        Query sent = referrerRequests(standIn).get(0);
        // Taken just after the request is seen, so the wait below runs ten seconds of wall time
        // from the first upload.
        long sentAt = System.currentTimeMillis();
        // Field 3 of the request holds the newest broadcast referrer. Its nested table (field 4)
        // holds the store referrer in field 0 and every kept referrer in field 3.
        assertEquals(first, sent.text(3));
        assertEquals("utm_source=store", sent.referrer().text(0));
        assertEquals(List.of(first), sent.referrer().channels());
        // the stored referrer equals the broadcast one: permission code 1
        HostRun.awaitUploaded("the guard report", () -> reported(67288693, "referrer_data_s", first) != null);
        assertEquals("ch1", reported(67288693, "referrer_data_s", first).get("referrer_channel_s"));
        assertEquals("s1", reported(67288693, "referrer_data_s", first).get("referrer_sub_channel_s"));
        assertEquals(1L, reported(67288693, "referrer_data_s", first).get("permission_code_l"));
        // The two defaults differ (0 and -1), so the wait cannot pass while neither key is written
        // yet.
        HostRun.await("the upload is noted", () -> PrefsHelper.getLong(app, "sp_key_referrer_last_upload_time", 0)
                == PrefsHelper.getLong(app, "sp_key_referrer_last_update_time", -1));

        // a screen change schedules the upload again, but nothing changed since the last one
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // This only lets the scheduled upload run. The count of two requests checked later shows
        // it sent nothing new.
        HostRun.await("the scheduled upload passes", () -> System.currentTimeMillis() > sentAt + 10000L);

        // repeats within 15 minutes of install: "a=" is kept but has no pair, "" is not kept
        for (String referrer : new String[]{"id=b", "a=", "", "id=c", "id=d", "id=e"}) {
            // The broadcasts go out back to back, before any of them is checked.
            broadcast(app, referrer);
        }
        HostRun.awaitUploaded("the guard report of the last", () -> reported(67288693, "referrer_data_s", "id=e") != null);
        assertEquals(3L, reported(67288693, "referrer_data_s", "id=e").get("permission_code_l"));
        assertNull(reported(67288693, "referrer_data_s", "a="));
        assertNull(reported(67288693, "referrer_data_s", ""));
        // Five entries in broadcast order: "id=b" is absent, and the first referrer is still at
        // the head.
        String[] kept = {first, "a=", "id=c", "id=d", "id=e"};
        assertArrayEquals(kept, ReferrerStore.getReferrerList(app));
        HostRun.await("the second referrer request", () -> referrerRequests(standIn).size() == 2);
        assertEquals("id=e", referrerRequests(standIn).get(1).text(3));
        assertEquals(List.of(kept), referrerRequests(standIn).get(1).referrer().channels());
    }

    private static void broadcast(Application app, String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    }

    /** The values of the uploaded Neptune event id whose key has value, or null. */
    private static Map<String, Object> reported(int id, String key, Object value) {
        // Events are scanned in upload order and the first match wins. Because value.equals is
        // called, value must not be null, and an event without the key never matches.
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events("neptune")) {
            if (event.id == id && value.equals(event.values.get(key))) {
                return event.values;
            }
        }
        return null;
    }

    private static List<Query> referrerRequests(StandIn standIn) {
        List<Query> requests = new ArrayList<>();
        for (StandIn.Received received : standIn.received("/v1/r/ra")) {
            Query query = Query.of(received);
            if ("referrer".equals(query.text(2))) {
                requests.add(query);
            }
        }
        return requests;
    }

    /** A received activation request (core.query.ActivationQuery) or its referrer info. */
    private static final class Query extends FlatTable {
        static Query of(StandIn.Received request) {
            ByteBuffer body = ByteBuffer.wrap(request.body);
            // Skips a header of a 2-byte prefix and a big-endian int at byte 2, then as many bytes
            // as that int says. For example, with 10 stored there, the flat table's root is read
            // from byte 16.
            body.position(6 + body.getInt(2));
            return root(new Query(), body);
        }

        String text(int n) {
            return string(n);
        }

        Query referrer() {
            // The referrer info is a nested table in field 4, read as another Query.
            return tableIn(new Query(), 4);
        }

        List<String> channels() {
            List<String> channels = new ArrayList<>();
            // count(3) is the length of the string vector in field 3; each element is read in
            // order.
            for (int i = 0; i < count(3); i++) {
                channels.add(stringAt(3, i));
            }
            return channels;
        }
    }
}
