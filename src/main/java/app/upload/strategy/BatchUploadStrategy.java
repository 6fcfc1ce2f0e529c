/*
 * Upload strategy that is enabled but not retryable, fixes decideUpload at 1, sets the retry
 * interval by pending count, and offers all stored events rather than only pending ones.
 */
package app.upload.strategy;

import java.util.List;

import app.storage.EventDatabase;
import app.upload.UploadStrategy;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

public final class BatchUploadStrategy implements UploadStrategy {

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final int decideUpload(List<AppEvent> events, long uploadInterval,
                                  int failureCount, EventDatabase db) {
        // The event list, interval, failure count and database are all ignored.
        return 1;
    }

    @Override
    public final long getRetryInterval(int pendingCount) {
        // More than 10 pending events gives 500 ms; otherwise 2000 ms.
        return pendingCount > 10 ? 500 : 2000;
    }

    @Override
    public final List<AppEvent> getEvents(EventDatabase db) {
        return db.getAllEvents();
    }
}
