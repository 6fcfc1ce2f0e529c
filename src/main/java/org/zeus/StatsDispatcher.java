package org.zeus;

/**
 * Hands the figures of each request to the one listener that is set.
 */
public final class StatsDispatcher {
    private static volatile RequestStatsListener listener;

    private StatsDispatcher() {
    }

    public static void setListener(RequestStatsListener statsListener) {
        listener = statsListener;
    }

    public static void dispatch(RequestStats stats) {
        RequestStatsListener target = listener;
        if (target != null) {
            target.onStats(stats);
        }
    }
}
