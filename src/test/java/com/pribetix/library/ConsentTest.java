/*
 * Starts the app through HostRun under Robolectric with a German SIM and checks the consent flow.
 * After start nothing is agreed, no agree broadcast has gone out and there is no client id.
 * onConsentAgree then records agreement and broadcasts once with the Europe flag, after which the
 * scheduler activates, and toggling personalized ads leaves it off.
 */
package com.pribetix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.stream.Collectors;

import org.bridevo.util.DeviceIdentity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.info.LicenseInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.NeptuneEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Keeps only broadcasts with the agree action, in the order they were sent, so unrelated
     * broadcasts don't affect the counts.
     */
    private static List<Intent> agreements(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "action.fantasy.agree".equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void europeanUserAgreesThenChoosesPersonalizedAds() throws Exception {
        Application app = HostRun.app();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        HostRun.start();
        // Runs the pending main-looper tasks so work posted during start is done before the
        // checks.
        ShadowLooper.idleMainLooper();

        // in Europe init agrees to nothing, so nothing starts Neptune's scheduler
        assertTrue(APUSLib.isEurope());
        assertFalse(LicenseInfo.isAgreed(app));
        assertTrue(agreements(app).isEmpty());
        assertNull(DeviceIdentity.getClientId(app));

        APUSLib.onConsentAgree();
        assertTrue(LicenseInfo.isAgreed(app));
        assertEquals(1, agreements(app).size());
        assertTrue(agreements(app).get(0).getBooleanExtra("extra_europe", false));
        // Polls for a client id instead of asserting at once, because activation finishes off the
        // test thread.
        HostRun.await("the scheduler activates", () -> DeviceIdentity.getClientId(app) != null);
        assertEquals("start", NeptuneEndpoints.activations.get(0));

        APUSLib.setPersonalizedAdAgree(true);
        // The last call wins, so true then false must leave the stored flag false. The read's
        // default of true makes a missing key fail the check.
        APUSLib.setPersonalizedAdAgree(false);
        assertFalse(app.getSharedPreferences("consent_prefs", Context.MODE_PRIVATE).getBoolean("p_k_per_ad", true));
        assertEquals(0, app.getSharedPreferences("consent_state", Context.MODE_PRIVATE).getInt("MDS_2003", -1));
    }
}
