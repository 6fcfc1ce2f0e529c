package org.pelrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.shumeng.ShumeiClient;
import org.welmero.NeptuneFactory;
import org.welmero.extention.PlanetNeptune;

import standin.NeptuneEndpoints;
import standin.PelriVelEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SecondaryJobTest {

    @Test
    public void activationRunsCheckThenRegisters() throws Exception {
        NeptuneEndpoints.secondaryDelay = 1;
        Context app = TestPelriVel.start();
        // as consent does (CloudReceiver.handleAgree): the device-id client gets the device's ids
        NeptuneFactory.initialize(app);

        PlanetNeptune.getInstance().fetchConfig("start", null, null);
        long deadline = System.currentTimeMillis() + 30000;
        while (PelriVelEndpoints.reports.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, PelriVelEndpoints.reports.size());

        // the activation stored the register url and the check time, and the job checked first
        assertEquals("http://analytics-update.telemetry.example" + PelriVelEndpoints.REGISTER,
                SharedPref.getString(app, "anticheat_pref", "key_register_url", null));
        assertTrue(SharedPref.contains(app, "anticheat_pref", "EASY_2_she_t"));
        List<StandIn.Received> checks = StandIn.start().received(PelriVelEndpoints.CHECK);
        assertEquals(1, checks.size());
        assertEquals(200, checks.get(0).status);
        assertEquals(0, SharedPref.getInt(app, "anticheat_pref", "EASY_2_ACT", -9));

        PelriVelEndpoints.Report report = PelriVelEndpoints.reports.get(0);
        assertEquals(ShumeiClient.getDeviceId(app, null), report.kiid);
        assertEquals(DeviceIdentity.getDeviceId(app), report.deviceIds.get(0));
        assertEquals(TestPelriVel.THIRD_IDS, report.thirdIds);
        assertEquals(Collections.singletonMap("launch", "3"), report.extras);
        assertFalse(report.kiid.isEmpty());
    }
}
