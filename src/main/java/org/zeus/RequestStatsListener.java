/*
 * Receives the figures of each sent request through StatsDispatcher.
 */
package org.zeus;

public interface RequestStatsListener {
    void onStats(RequestStats stats);
}
