package org.pelrivel;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pribetix.library.HostRun;

import org.bridevo.util.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.extention.PlanetNeptune;
import org.welmero.listener.NeptuneListener;
import org.welmero.model.Activation;

@RunWith(RobolectricTestRunner.class)
public class SecondaryActivationRulesTest {

    @Test
    public void referrerOrNoRegisterUrlSchedulesNothing() throws Exception {
        Context app = HostRun.app();
        // a European device: no consent yet, so no activation of its own comes in meanwhile
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        HostRun.start();
        NeptuneListener pelriVel = PlanetNeptune.getListeners().iterator().next();

        Activation referrer = new Activation("referrer");
        referrer.registerUrl = "http://analytics-update.telemetry.example/v1/reg";
        referrer.secondaryDelay = 1;
        pelriVel.onActivateSuccess(referrer);

        Activation noUrl = new Activation("start");
        noUrl.secondaryDelay = 1;
        pelriVel.onActivateSuccess(noUrl);

        assertFalse(SharedPref.contains(app, "anticheat_pref", "key_register_url"));
        assertFalse(SharedPref.contains(app, "anticheat_pref", "EASY_2_she_t"));
    }
}
