package org.pelrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pribetix.library.HostRun;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.shumeng.ShumeiClient;
import org.zeus.RequestResult;

import standin.NeptuneEndpoints;
import standin.PelriVelEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SecondaryJobTest {

    @Test
    public void activationRunsCheckThenRegisters() throws Exception {
        NeptuneEndpoints.secondaryDelay = 1;
        HostRun.start();
        Context app = HostRun.app();
        HostRun.await("a REG report reaches the stand-in", () -> !PelriVelEndpoints.reports.isEmpty());

        // the activation stored the register url and the next check time
        assertEquals("http://analytics-update.telemetry.example" + PelriVelEndpoints.REGISTER,
                SharedPref.getString(app, "anticheat_pref", "key_register_url", null));
        assertTrue(SharedPref.contains(app, "anticheat_pref", "EASY_2_she_t"));
        // the job ran the check first: NCB supplies no behaviour stats, so there was nothing to send
        assertEquals(RequestResult.NOTHING_TO_SEND, SharedPref.getInt(app, "anticheat_pref", "EASY_2_ACT", -9));

        PelriVelEndpoints.Report report = PelriVelEndpoints.reports.get(0);
        assertEquals(DeviceIdentity.getDeviceId(app), report.deviceIds.get(0));
        assertFalse(report.kiid.isEmpty());
        assertEquals(ShumeiClient.getDeviceId(app, null), report.kiid);
    }
}
