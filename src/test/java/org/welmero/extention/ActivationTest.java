package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.pribetix.library.APUSLib;
import com.pribetix.library.HostRun;

import java.util.Arrays;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.base.util.CountryStore;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.NeptuneEndpoints;
import standin.PelriVelEndpoints;

/** A device in Brazil (outside Europe, so init agrees), whose country the answer tells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ActivationTest {

    @Test
    public void startActivatesOncePerAppVersion() throws Exception {
        HostRun.start();
        Application app = HostRun.app();
        // PelriVel, the listener, keeps the activation's register url
        HostRun.await("the activation reaches the listeners",
                () -> SharedPref.contains(app, "anticheat_pref", "key_register_url"));
        assertEquals("http://analytics-update.telemetry.example" + PelriVelEndpoints.REGISTER,
                SharedPref.getString(app, "anticheat_pref", "key_register_url", null));
        assertEquals("start", NeptuneEndpoints.activations.get(0));
        assertFalse(TextUtils.isEmpty(DeviceIdentity.getClientId(app)));
        assertTrue(DeviceIdentity.getSavedAndroidId(app).matches("[0-9a-f]{16}"));
        assertEquals("BR", CountryStore.getCountry(app));
        assertEquals("pt_BR", DeviceIdentity.getLocale(app));
        assertFalse(APUSLib.isEurope());
        int version = SharedPref.getInt(app, "neptune", "v", 0);
        assertEquals(1, version);

        // the next start of the same version asks nothing; a new version activates again
        NeptuneScheduler.checkVersion(app, version);
        NeptuneScheduler.checkVersion(app, version + 1);
        HostRun.await("the new version is stored", () -> SharedPref.getInt(app, "neptune", "v", 0) == version + 1);
        assertEquals(2, NeptuneEndpoints.activations.stream().filter("start"::equals).count());
    }
}
