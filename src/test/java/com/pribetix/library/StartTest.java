package com.pribetix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.info.LicenseInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.welmero.NeptuneConfigBase;
import org.welmero.extention.CloudReceiver;
import org.welmero.extention.PlanetNeptune;
import org.zenlatec.analytics.biz.AlexManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent last(String action, int count) {
        Intent found = null;
        int n = 0;
        for (Intent intent : shadowOf(HostRun.app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
                n++;
            }
        }
        assertEquals(action, count, n);
        return found;
    }

    private static long cloudReceivers() {
        return shadowOf(HostRun.app()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof CloudReceiver).count();
    }

    @Test
    public void initInstallsOnceAndAgreesOutsideEurope() throws Exception {
        HostRun.start();
        Application app = HostRun.app();
        HostRun.await("the analytics service is ready", AlexManager::isRemoteReady);
        NeptuneConfigBase config = PlanetNeptune.getInstance().config;
        assertTrue(config instanceof NCB);
        assertEquals(1, cloudReceivers());
        assertEquals(app.getPackageName(), last("org.welmero.act.mainactivity.start", 1).getPackage());

        // the Robolectric device is in the US: consent is agreed for the user
        assertFalse(APUSLib.isEurope());
        assertTrue(LicenseInfo.isAgreed(app));
        assertFalse(last("action.fantasy.agree", 1).getBooleanExtra("extra_europe", true));

        // a second init (e.g. from the main activity) only sends the main-activity start
        APUSLib.init(app);
        assertSame(config, PlanetNeptune.getInstance().config);
        assertEquals(1, cloudReceivers());
        last("org.welmero.act.mainactivity.start", 2);
        last("action.fantasy.agree", 1);
    }
}
