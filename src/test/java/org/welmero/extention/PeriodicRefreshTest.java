package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.pribetix.library.APUSLib;
import com.pribetix.library.HostRun;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welmero.model.UpdateInfoList.UpdateInfo;
import org.welmero.update.UpdateQueueManager;

import standin.NeptuneEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PeriodicRefreshTest {

    private static int count(String appId) {
        return Collections.frequency(NeptuneEndpoints.activations, appId);
    }

    @Test
    public void broadcastsRunTheTasksWithinTheirIntervals() throws Exception {
        StandIn standIn = HostRun.start();
        Application app = HostRun.app();
        // the start activation runs the tasks: AutoStartTask asks "auto"
        HostRun.await("the auto request", () -> count("auto") == 1);

        // screen events within three minutes of that run leave the tasks alone
        long trigger = PrefsHelper.getLong(app, "pref_last_trigger_screen", -1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(trigger, PrefsHelper.getLong(app, "pref_last_trigger_screen", -1));

        // the main-activity start (an init from the main activity) loads "home", then resumes
        // the queued downloads
        UpdateQueueManager.saveEntry(app, new UpdateInfo("file", "queued.txt",
                "http://analytics-update.telemetry.example/files/queued.txt", 1000L));
        APUSLib.init(app);
        HostRun.await("the queued download", () -> !standIn.received("/files/queued.txt").isEmpty());
        assertEquals(1, count("home"));
        assertTrue(app.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).getBoolean("ACT", false));

        // once ACT is stored, a later load asks nothing
        assertEquals(true, ((Task<?>) new ConfigLoadTask(app).then(null)).getResult());
        assertEquals(1, count("home"));
    }
}
