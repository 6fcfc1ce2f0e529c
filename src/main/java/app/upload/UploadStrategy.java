package app.upload;

import java.util.List;

import app.storage.EventDatabase;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * How the events of one kind are buffered and uploaded. EventManager.chooseStrategy picks one
 * per event.
 */
public interface UploadStrategy {

    /** Whether a flush defers the upload by SdkUtils.getUploadDelay(), collapsing repeats. */
    boolean isEnabled();

    /** Whether the buffered events are flushed as priority (message 2, rescheduled by each event). */
    boolean isRetryable();

    /**
     * @return 1 to upload a batch, 2 to upload the current session, 0 not to upload
     */
    int decideUpload(List<AppEvent> events, long uploadInterval, int failureCount, EventDatabase db);

    /** How long buffered events wait before they are flushed, given how many are buffered. */
    long getRetryInterval(int pendingCount);

    /** The stored events decideUpload looks at. */
    List<AppEvent> getEvents(EventDatabase db);
}
