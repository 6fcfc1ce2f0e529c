package org.welmero.statistics;

import android.os.Bundle;

import bolts.Task;

import org.welmero.NeptuneConfigBase;
import org.welmero.extention.PlanetNeptune;

/**
 * Hands Neptune's statistic events to the installed config's StatisticListener. Before install
 * there is no listener and events are dropped.
 */
public final class StatisticReporter {
    /** The log Neptune's own events go to. */
    static final String EVENT_ID = "neptune";

    private StatisticReporter() {
    }

    public static void reportEvent(int id, Bundle data, boolean async) {
        reportEvent(id, EVENT_ID, data, async);
    }

    /**
     * With async set the listener is called on a background thread, so a slow listener does not
     * hold up the request that reports; otherwise on the calling thread.
     */
    public static void reportEvent(final int id, final String eventId, final Bundle data, boolean async) {
        NeptuneConfigBase config = PlanetNeptune.getInstance().config;
        final StatisticListener listener = config != null ? config.getStatisticListener() : null;
        if (listener == null) {
            return;
        }
        if (async) {
            Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    listener.logEvent(id, eventId, data);
                }
            });
        } else {
            listener.logEvent(id, eventId, data);
        }
    }
}
