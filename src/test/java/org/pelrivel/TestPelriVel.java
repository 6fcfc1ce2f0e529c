package org.pelrivel;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneConfigBase;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.BackupProfile;
import org.welmero.statistics.StatisticListener;

import standin.StandIn;

/**
 * Starts the stand-in and Neptune (initBase, then install, which adds PelriVel) with a config
 * like NCB's that also supplies behaviour stats and third ids.
 */
final class TestPelriVel extends NeptuneConfigBase {
    static final Map<String, Integer> BEHAVIORS = Collections.singletonMap("launch", 3);
    static final Map<String, String> THIRD_IDS = Collections.singletonMap(THIRD_DEVICE_ID_KEY_SHUMEI_ID, "sm-7");

    private TestPelriVel(String processName) {
        super(processName);
    }

    /** Neptune's context (the first test's application: Neptune installs once a process). */
    static Context start() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        String process = Application.getProcessName();
        PlanetNeptune.initBase(app);
        PlanetNeptune.install(app, new TestPelriVel(process != null ? process : app.getPackageName()));
        return PlanetNeptune.getContext();
    }

    @Override
    public BackupProfile getBackupProfile() {
        return new BackupProfile("https://analytics-activate.telemetry.example", "https://analytics-update.telemetry.example",
                "/v1/r/ra", "/v2/c/u", "/v2/f/u");
    }

    @Override
    public Map<String, Integer> getBehaviorStats() {
        return BEHAVIORS;
    }

    @Override
    public Map<String, String> getThirdIds() {
        return THIRD_IDS;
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
