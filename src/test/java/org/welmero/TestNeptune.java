package org.welmero;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.BackupProfile;
import org.welmero.statistics.StatisticListener;

import standin.StandIn;

/**
 * Starts Neptune the way the app does (initBase, then install) with a config like NCB's, and
 * keeps the statistic events it logs.
 */
final class TestNeptune extends NeptuneConfigBase {
    static final List<Bundle> events = new CopyOnWriteArrayList<>();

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
        return new StatisticListener() {
            @Override
            public void logEvent(int id, String eventId, Bundle extra) {
                events.add(extra);
            }
        };
    }
}
