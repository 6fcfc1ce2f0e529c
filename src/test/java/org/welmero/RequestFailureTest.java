package org.welmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bridevo.util.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.ModuleInfo;
import org.welmero.model.ServerResponse;
import org.welmero.request.ConfigRequest;
import org.welmero.request.ConfigResponseParser;
import org.welmero.request.ProfileRequest;
import org.welmero.request.ProfileResponseParser;
import org.zeus.RequestResult;
import org.zeus.RequestStats;
import org.zeus.StatsDispatcher;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RequestFailureTest {

    private static int retries(Context context) {
        return SharedPref.getInt(context, "neptuneplus_pref", "pref_retry_count", 0);
    }

    @Test
    public void failedRequestsGiveTheirCodeAndCountARetry() throws Exception {
        // activation goes to a host nothing answers for; the profile host is the stand-in
        Context context = TestNeptune.start("http://analytics-nowhere.telemetry.example");
        PlanetNeptune neptune = PlanetNeptune.getInstance();
        List<RequestStats> sent = new CopyOnWriteArrayList<>();
        StatsDispatcher.setListener(sent::add);

        RequestResult<ServerResponse> unreachable = neptune.request(new ConfigRequest(context),
                new ConfigResponseParser(context, "auto"), false);
        assertEquals(-1, unreachable.code);
        assertEquals(1, retries(context));
        assertEquals(-1, sent.get(0).resultCode);
        assertNotNull(sent.get(0).errorType);

        StandIn.start().fail("/v2/c/u", 503);
        RequestResult refused = neptune.request(new ProfileRequest(context,
                Collections.singletonList(new ModuleInfo("core", 0, 3600))), new ProfileResponseParser(context, "auto"), false);
        StandIn.start().fail("/v2/c/u", 0);
        assertEquals(-2, refused.code);
        assertEquals(2, retries(context));
        assertEquals(503, sent.get(1).statusCode);

        // without a network an activation is not sent at all, and no retry is counted
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LinkedBlockingQueue<RequestResult<ServerResponse>> results = new LinkedBlockingQueue<>();
        neptune.fetchConfig("start", null, results::add);
        RequestResult<ServerResponse> offline = results.poll(30, TimeUnit.SECONDS);
        assertNotNull(offline);
        assertEquals(-1, offline.code);
        assertEquals(2, retries(context));
        assertEquals(2, sent.size());
        assertNull(offline.data);
    }
}
