package org.galtalin.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pribetix.library.HostRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private static final String REFERRER = "com.android.vending.INSTALL_REFERRER";

    @Test
    public void facadeKeepsItsFlagAndLogsDispatchedIntentsWhileLogging() throws Exception {
        HostRun.start();
        Application app = HostRun.app();
        SharedPreferences prefs = app.getSharedPreferences("sdk_facade", Context.MODE_PRIVATE);
        // install started the facade on; the consent that followed suspends it
        assertTrue(prefs.getBoolean("enabled", false));
        HostRun.await("the consent turns the facade off", () -> !prefs.getBoolean("enabled", true));
        SdkFacade.initSdk(app);
        assertFalse(prefs.getBoolean("enabled", true));

        // PlayReceiver dispatches each referrer broadcast; the consent turned the facade's log off
        app.sendBroadcast(new Intent(REFERRER).putExtra("referrer", "id=off"));
        ShadowLooper.idleMainLooper();
        SdkFacade.setLogEnabled(true);
        app.sendBroadcast(new Intent(REFERRER).putExtra("referrer", "id=on"));
        HostRun.awaitUploaded("the dispatched broadcast is logged and uploaded", () -> logged("id=on"));
        assertFalse(logged("id=off"));
    }

    /** Whether the install's callback logged the referrer broadcast as an analytics event. */
    private static boolean logged(String referrer) {
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events(REFERRER)) {
            if (event.id == 67275893 && referrer.equals(event.values.get("referrer"))) {
                return true;
            }
        }
        return false;
    }
}
