/*
 * Builds one timed event. duration sets a length in milliseconds, start marks the builder started,
 * and end adds the length as duration_l and sends the event. Before start, end goes through
 * dispatch and recordEvent. After start, end queues a DelayedEventTask, which uses recordEventNow.
 * The builder can be reused, and each end call sends another event.
 */
package org.zenlatec.analytics.biz.event.builder;

import app.analytics.ClientExecutor;

import android.os.Bundle;

import org.zenlatec.analytics.AlexConstants;
import org.zenlatec.analytics.biz.event.DelayedEventTask;
import org.zenlatec.analytics.util.DurationParser;

/**
 * Timed event builder interface
 */
public final class TimedEventBuilder extends EventBuilderBase {
    private boolean             started        = false;
    private int                 pageType        = 0;
    /**
     * -1 means no duration, and end writes duration_l only when the value is 0 or more.
     */
    private long                durationMillis = -1;

    public TimedEventBuilder(String moduleName, int priority, boolean immediate, boolean persistent) {
        super(moduleName, priority, immediate, persistent);
    }

    /**
     * Use the default priority
     * @return this
     */
    public final TimedEventBuilder useDefaultPriority() {
        // Only the EventSender sentinel is replaced, so a priority obtained from the service is
        // kept.
        if (priority == AlexConstants.Priority.UNSET - 1) {
            priority = AlexConstants.Priority.DEFAULT - 1;
        }
        return this;
    }

    /**
     * dispatch the event
     * @return this
     */
    public final TimedEventBuilder end(int eventCode) {
        return end(eventCode, null);
    }

    public final TimedEventBuilder end(int eventCode, Bundle params) {
        // A caller's bundle is written into directly, so it also gains duration_l.
        Bundle bundle = (params != null) ? params : (new Bundle());
        if (durationMillis >= 0) {
            bundle.putLong("duration_l", durationMillis);
        }

        if (!started) {
            dispatch(eventCode, bundle, pageType);
        } else {
            int pt = pageType;

            // The clone keeps later changes to the bundle out of the queued task.
            Bundle b = (bundle != null) ? (Bundle) bundle.clone() : null;

            long timestamp = System.currentTimeMillis();

            ClientExecutor.EXECUTOR.execute(new DelayedEventTask(this, eventCode, b, pt, timestamp));
        }
        return this;
    }

    /**
     * Set duration
     * @param duration The duration text to parse; ignored if it can not be parsed.
     * @return this
     */
    public final TimedEventBuilder duration(String duration) {
        long d = DurationParser.parse(duration);
        // A negative parse result leaves any earlier duration in place.
        if (d >= 0) {
            durationMillis = d;
        }
        return this;
    }

    public final TimedEventBuilder start() {
        if (!started) {
            started = true;
        }
        return this;
    }
}
