/*
 * On each timer tick it flushes pending work, then uploads a batch if enough time has passed since
 * the last recorded attempt: 15 minutes with no failures, 5 minutes after failures. Unlike
 * PeriodicUploadTrigger, it measures from its own Prefs timestamp "l_e_u_t" and checks
 * isUploadSuspended rather than isUploadBlocked.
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

/**
 * 按距上次上传的时间间隔触发的上传控制器
 */
public final class TimedUploadTrigger extends EventUploader implements UploadTrigger {

    @Override
    public final EventBatch selectBatch(EventEnvelope request, EventDatabase db) {
        return db.queryBatch(null);
    }

    public final void onTimerEvent(final EventManager manager) {
        // flushPending runs before every guard, so it happens even when an upload is already
        // running or uploads are suspended.
        manager.flushPending(null);
        if (manager.networkUploader.uploading.get()) {
            return;
        }
        if (ConfigCheck.isUploadSuspended(manager.session.config)) {
            EventLog.record(7);
            return;
        }
        boolean shouldUpload;
        long now = System.currentTimeMillis();
        long lastUpload = Prefs.getLong("l_e_u_t");
        int failureCount = Prefs.getInt("u_e_f_c");
        long delta = now - lastUpload;
        // 无失败时间隔15分钟，有失败时间隔5分钟
        if (failureCount == 0) {
            shouldUpload = delta < 0 || delta > 900000L;
        } else {
            shouldUpload = delta < 0 || delta > 300000L;
        }
        if (shouldUpload) {
            // The timestamp is written when an attempt starts, so a failed attempt still pushes
            // the next one out. After a failure, a tick at a delta of 300001 uploads and restarts
            // the count from 0.
            Prefs.putLong("l_e_u_t", now);
            uploadBatch(null, this, manager, Prefs.getInt("u_e_f_c"));
        }
    }
}
