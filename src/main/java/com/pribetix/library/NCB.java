/*
 * Gives the Neptune base setup that APUSLib.init installs: fixed backup endpoints and paths, the
 * shared version name from APUSLib, and a statistics listener that forwards each event to the
 * analytics EventBuilder.
 */
package com.pribetix.library;

import android.os.Bundle;

import java.util.Map;

import org.zenlatec.analytics.biz.event.builder.EventBuilder;
import org.welmero.NeptuneConfigBase;
import org.welmero.model.BackupProfile;
import org.welmero.statistics.StatisticListener;

public final class NCB extends NeptuneConfigBase {

    /**
     * Package-private, so only code in this package, such as APUSLib.init, creates it.
     */
    NCB(String process_name) {
        super(process_name);
    }

    @Override
    public final Map<String, Integer> getBehaviorStats() {
        return null;
    }

    @Override
    public final BackupProfile getBackupProfile() {
        return new BackupProfile("https://analytics-activate.telemetry.example", "https://analytics-update.telemetry.example",
                "/v1/r/ra", "/v2/c/u", "/v2/f/u");
    }

    @Override
    public final String getVersionName() {
        return APUSLib.versionName;
    }

    @Override
    public final StatisticListener createStatisticListener() {
        return new StatisticListener() {
            @Override
            public void logEvent(int id, String event_id, Bundle extra) {
                // Builds a new builder per event, tagged with event_id, and logs id with extra
                // unchanged.
                EventBuilder.create(event_id).log(id, extra);
            }
        };
    }
}
