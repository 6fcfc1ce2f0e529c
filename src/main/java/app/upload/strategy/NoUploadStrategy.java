/*
 * Upload strategy that is enabled but never asks for an upload: decideUpload returns 0 whatever it
 * is given, and getEvents returns the pending events.
 */
package app.upload.strategy;

import java.util.List;

import app.storage.EventDatabase;
import app.upload.UploadStrategy;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

public final class NoUploadStrategy implements UploadStrategy {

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
        // With 0, BundleUploadTrigger calls neither uploadBatch nor uploadCurrent.
        return 0;
    }

    @Override
    public final long getRetryInterval(int pendingCount) {
        // More than 10 pending events gives 500 ms, else 2000 ms.
        return pendingCount > 10 ? 500 : 2000;
    }

    @Override
    public final List<AppEvent> getEvents(EventDatabase db) {
        return db.getPendingEvents();
    }
}
