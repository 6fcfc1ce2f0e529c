/*
 * Starts a batch upload once enough time has passed since the last upload result stamped by
 * EventUploader. With a zero failure count it waits 15 minutes; after failures it waits 5.
 */
package app.upload.trigger;

import app.analytics.EventManager;
import app.config.ConfigCheck;
import app.storage.EventDatabase;
import app.upload.EventUploader;
import app.upload.UploadTrigger;
import org.zenlatec.analytics.biz.EventLog;
import org.zenlatec.analytics.biz.core.domain.EventBatch;
import org.zenlatec.analytics.biz.core.domain.EventEnvelope;
import org.zenlatec.analytics.internal.Prefs;

public final class PeriodicUploadTrigger extends EventUploader implements UploadTrigger {

    @Override
    public final EventBatch selectBatch(EventEnvelope request, EventDatabase db) {
        return db.queryBatch(null);
    }

    public final void onPeriodicEvent(final EventManager manager) {
        if (manager.networkUploader.uploading.get()) {
            return;
        }
        boolean shouldUpload;
        int failureCount = Prefs.getPreferences().getInt("u_e_f_c", 0);
        long delta = System.currentTimeMillis() - EventManager.getStartTime();
        // 无失败时间隔15分钟，有失败时间隔5分钟
        if (failureCount == 0) {
            // With failureCount 0 and a delta of 600000 (10 min) nothing happens, while with
            // failureCount 1 the same delta exceeds 300000 and uploads. A negative delta, from a
            // clock set back, always uploads.
            shouldUpload = delta < 0 || delta > 900000L;
        } else {
            shouldUpload = delta < 0 || delta > 300000L;
        }
        if (shouldUpload) {
            // The config block is checked only once an upload is due, so calls that are not yet
            // due log nothing.
            if (ConfigCheck.isUploadBlocked(manager.session.config)) {
                EventLog.record(7);
                return;
            }
            uploadBatch(null, this, manager, Prefs.getInt("u_e_f_c"));
        }
    }
}
