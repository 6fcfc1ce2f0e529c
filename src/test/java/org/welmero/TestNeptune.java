package org.welmero;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.BackupProfile;
import org.welmero.statistics.StatisticListener;

import standin.StandIn;

/**
 * Starts Neptune the way the app does (initBase, then install) with a config like NCB's whose
 * activate host can be chosen.
 */
final class TestNeptune extends NeptuneConfigBase {
    private final String activateHost;

    private TestNeptune(String processName, String activateHost) {
        super(processName);
        this.activateHost = activateHost;
    }

    /**
     * Starts the stand-in and Neptune, activating at activateHost, and returns Neptune's context
     * (the first test's application: Neptune installs once a process).
     */
    static Context start(String activateHost) throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        String process = Application.getProcessName();
        PlanetNeptune.initBase(app);
        PlanetNeptune.install(app, new TestNeptune(process != null ? process : app.getPackageName(), activateHost));
        return PlanetNeptune.getContext();
    }

    @Override
    public BackupProfile getBackupProfile() {
        return new BackupProfile(activateHost, "https://analytics-update.telemetry.example", "/v1/r/ra", "/v2/c/u",
                "/v2/f/u");
    }

    @Override
    public Map<String, Integer> getBehaviorStats() {
        return null;
    }

    @Override
    public String getVersionName() {
        return "1.0.1001";
    }

    @Override
    public StatisticListener createStatisticListener() {
        return (id, eventId, extra) -> {
        };
    }
}
