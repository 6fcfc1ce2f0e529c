/*
 * A scheduled task waits briefly, reports a start event, sends a config request through
 * PlanetNeptune and returns whether the request succeeded. The wait is 1000 ms plus a throttle
 * delay. The only exception is the first call in the process after InstallMigrator set its
 * upgraded flag, which waits exactly 1000 ms. It shares the static flags
 * NeptuneScheduler.startupDone and InstallMigrator.upgraded with the other startup code. isEnabled
 * depends on a stored client id, and the interval comes from the "neptune" preferences.
 */
package org.welmero.extention;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.obvabex.common.util.RequestThrottle;
import org.welmero.request.ConfigResponseParser;
import org.welmero.request.ConfigRequest;
import org.welmero.stats.EventBuilder;
import org.welmero.statistics.StatisticReporter;
import org.zeus.RequestResult;

/**
 * Task object that launches auto start task for Neptune.
 */
final class AutoStartTask extends ScheduledTask {
    final Context context;

    AutoStartTask(Context context) {
        // InstallMigrator builds its run-time and success-time keys from this same number, 1002,
        // and resets them on an upgrade.
        super(1002);
        this.context = context;
    }

    @Override
    public final boolean execute() {
        long delay;
        boolean success;
        // startupDone is static and is set on the first call, so every later call in the process
        // takes the throttled delay.
        if (NeptuneScheduler.startupDone) {
            delay = 1000 + RequestThrottle.getDelay();
        } else {
            // Example: on the first run after a fresh install or version change the delay is 1000
            // ms; otherwise it is 1000 plus whatever RequestThrottle returns.
            if (InstallMigrator.upgraded) {
                delay = 1000;
            } else {
                delay = 1000 + RequestThrottle.getDelay();
            }
            NeptuneScheduler.startupDone = true;
        }
        try {
            // An interruption is swallowed, so the request simply goes out early.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
        }
        PlanetNeptune neptune = PlanetNeptune.getInstance();
        Bundle data = new Bundle();
        data.putString("action_s", "start");
        data.putString("type_s", "auto");
        StatisticReporter.reportEvent(67297653, data, true);
        long startTime = System.currentTimeMillis();
        RequestResult result = neptune.request(new ConfigRequest(PlanetNeptune.getContext()), new ConfigResponseParser(PlanetNeptune.getContext(), "auto"), false);
        long ms = System.currentTimeMillis() - startTime;
        // A result event is reported only for UNREACHABLE; any other code only decides the return
        // value.
        if (result.code == RequestResult.UNREACHABLE) {
            StatisticReporter.reportEvent(67297653, EventBuilder.buildResultEvent("auto", result.code, ms, 0, false, 0), true);
        }
        switch (result.code) {
            case RequestResult.NOTHING_TO_SEND:
            // NOTHING_TO_SEND counts as success, the same as OK.
            case RequestResult.OK:
                success = true;
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    @Override
    public final boolean isEnabled() {
        // Returns true only when DeviceIdentity has a non-empty client id for this context.
        return !TextUtils.isEmpty(DeviceIdentity.getClientId(this.context));
    }

    @Override
    public final long getIntervalSeconds() {
        long interval = SharedPref.getInt(this.context, "neptune", "up_intv", 3600);
        // Stored values above one day (86400 s) fall back to 3600. For example, 90000 gives 3600
        // and 7200 stays 7200. Zero or negative values pass through unchanged.
        return interval > TimeUnit.DAYS.toSeconds(1) ? 3600 : interval;
    }
}
