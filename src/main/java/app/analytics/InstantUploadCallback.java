package app.analytics;

import core.upload.NetworkUploader;
import org.zenlatec.analytics.biz.EventLog;

/**
 * Result of an instant upload (message 14). Instant events are not stored, so a failed one is
 * lost; its failure code is counted in the EventLog.
 */
public final class InstantUploadCallback implements NetworkUploader.UploadCallback {
    final EventManager manager;

    public InstantUploadCallback(EventManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int result) {
        if (result != 0) {
            EventLog.record(result);
        }
    }
}
