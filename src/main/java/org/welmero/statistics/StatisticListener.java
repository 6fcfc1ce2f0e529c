package org.welmero.statistics;

import android.os.Bundle;

/**
 * Receives Neptune's statistic events; NeptuneConfigBase.createStatisticListener makes it.
 */
public interface StatisticListener {
    /** id is the event, eventId the name of the log it goes to, extra its values. */
    void logEvent(int id, String eventId, Bundle extra);
}
