/*
 * Upload strategy whose decideUpload always returns 1 and whose getEvents draws from the
 * database's pending events.
 */
package app.upload.strategy;

import java.util.List;

import app.storage.EventDatabase;
import app.upload.UploadStrategy;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * Reports itself disabled and not retryable; the retry interval is a fixed 500 ms whatever the
 * pending count.
 */
public final class FixedIntervalStrategy implements UploadStrategy {

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final int decideUpload(List<AppEvent> events, long uploadInterval,
                                  int failureCount, EventDatabase db) {
        // Because the inputs are ignored, BundleUploadTrigger always proceeds to uploadBatch for a
        // request carrying this strategy.
        return 1;
    }

    @Override
    public final long getRetryInterval(int pendingCount) {
        return 500;
    }

    @Override
    public final List<AppEvent> getEvents(EventDatabase db) {
        return db.getPendingEvents();
    }
}
