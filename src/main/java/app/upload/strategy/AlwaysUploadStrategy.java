/*
 * Upload strategy that is enabled and retryable, answers 1 from decideUpload whatever its inputs,
 * and offers every stored event through getAllEvents.
 */
package app.upload.strategy;

import java.util.List;

import app.storage.EventDatabase;
import app.upload.UploadStrategy;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

public final class AlwaysUploadStrategy implements UploadStrategy {

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isRetryable() {
        return true;
    }

    @Override
    public final int decideUpload(List<AppEvent> events, long uploadInterval,
                                  int failureCount, EventDatabase db) {
        // 1 is the code that BundleUploadTrigger maps to uploadBatch, so a request carrying this
        // strategy always goes on to a batch upload.
        return 1;
    }

    @Override
    public final long getRetryInterval(int pendingCount) {
        // After more than 10 pending events retries come faster: 11 pending events gives 500 ms,
        // 10 or fewer gives 2000 ms.
        return pendingCount > 10 ? 500 : 2000;
    }

    @Override
    public final List<AppEvent> getEvents(EventDatabase db) {
        return db.getAllEvents();
    }
}
