package org.welmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import data.module.ModulePrefs;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.bridevo.util.DeviceIdentity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.ModuleInfo;
import org.welmero.model.ServerResponse;
import org.welmero.request.ProfileRequest;
import org.welmero.request.ProfileResponseParser;
import org.zeus.RequestResult;

@RunWith(RobolectricTestRunner.class)
public class NeptuneRequestTest {

    @Test
    public void activatesThenFetchesModuleConfig() throws Exception {
        Context app = TestNeptune.start("https://analytics-activate.telemetry.example");
        PlanetNeptune neptune = PlanetNeptune.getInstance();

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<RequestResult<ServerResponse>> activation = new AtomicReference<>();
        neptune.fetchConfig("start", null, result -> {
            activation.set(result);
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(0, activation.get().code);
        ServerResponse answer = activation.get().data;
        assertEquals("start", answer.type);
        assertEquals(Locale.getDefault().getCountry(), answer.countryCode);
        assertTrue(answer.secondaryDelay > 0);
        assertTrue(answer.registerUrl.startsWith("http://analytics-update.telemetry.example/"));
        // applyConfig kept what the server handed out
        assertEquals(answer.clientId, DeviceIdentity.getClientId(app));
        assertEquals(answer.androidId, DeviceIdentity.getSavedAndroidId(app));

        RequestResult modules = neptune.request(new ProfileRequest(app, Arrays.asList(new ModuleInfo("core", 0, 3600),
                new ModuleInfo("ads", 3, 3600), new ModuleInfo("unknown", 0, 3600))),
                new ProfileResponseParser(app, "auto"), false);
        assertEquals(0, modules.code);
        assertEquals(1, ModulePrefs.getVersion(app, "core", -1));
        assertEquals(4, ModulePrefs.getVersion(app, "ads", -1));
        assertEquals(-1, ModulePrefs.getVersion(app, "unknown", -1));
        assertEquals(1800, ModulePrefs.getInterval(app, "ads", 3600));
        assertEquals(5, RemoteConfigUtils.getRemoteConfigLong("ads:show_limit"));
        assertEquals(10, RemoteConfigUtils.getRemoteConfigLong("ads:placement"));

        // the result statistic reaches the config's listener
        long deadline = System.currentTimeMillis() + 10000;
        boolean reported = false;
        while (!reported && System.currentTimeMillis() < deadline) {
            for (Bundle event : TestNeptune.events) {
                reported |= "result".equals(event.getString("action_s")) && event.getLong("module_count_l") == 2;
            }
            Thread.sleep(20);
        }
        assertTrue(reported);
    }
}
