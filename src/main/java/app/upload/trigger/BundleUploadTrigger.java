/*
 * Handles a Bundle-carried upload request by asking the request's own strategy what to do, then
 * running a batch upload, a current-session upload or nothing. The guards run in order: an upload
 * already in progress, a config block (logged as record 7), then a missing request.
 */
package app.upload.trigger;

import android.os.Bundle;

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
 * 由指定Bundle触发的上传控制器
 */
public final class BundleUploadTrigger extends EventUploader implements UploadTrigger {

    @Override
    public final EventBatch selectBatch(EventEnvelope request, EventDatabase db) {
        return db.queryBatch(request.key);
    }

    public final void onBundleEvent(Bundle data, final EventManager manager) {
        EventEnvelope request = data.getParcelable("b_k_e_d");
        if (manager.networkUploader.uploading.get()) {
            return;
        }
        if (ConfigCheck.isUploadBlocked(manager.session.config)) {
            EventLog.record(7);
            return;
        }
        if (request == null) {
            return;
        }
        // Time since the last upload result as stamped by EventUploader's callbacks; it turns
        // negative if the clock is set back.
        long uploadInterval = System.currentTimeMillis() - EventManager.getStartTime();
        int failureCount = Prefs.getPreferences().getInt("u_e_f_c", 0);
        int policy = request.strategy.decideUpload(
                request.strategy.getEvents(manager.eventDatabase), uploadInterval, failureCount,
                manager.eventDatabase);
        // Code 1 uploads the batch stored for this request's key and 2 uploads only the current
        // session; any other value, such as NoUploadStrategy's 0, ends here.
        if (policy == 1) {
            uploadBatch(request, this, manager, failureCount);
        } else if (policy == 2) {
            uploadCurrent(manager, failureCount);
        }
    }
}
