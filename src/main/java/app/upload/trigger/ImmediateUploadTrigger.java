/*
 * Starts a batch upload at once, with no timing check, as long as no upload is running and the
 * config does not block uploads.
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
 * 立刻上传
 */
public final class ImmediateUploadTrigger extends EventUploader implements UploadTrigger {

    @Override
    public final EventBatch selectBatch(EventEnvelope request, EventDatabase db) {
        // The request is ignored and a null key is queried, matching the null request that
        // onImmediateEvent passes.
        return db.queryBatch(null);
    }

    public final void onImmediateEvent(final EventManager manager) {
        if (manager.networkUploader.uploading.get()) {
            return;
        }
        if (ConfigCheck.isUploadBlocked(manager.session.config)) {
            EventLog.record(7);
            return;
        }
        // The current stored failure count seeds retry.
        uploadBatch(null, this, manager, Prefs.getInt("u_e_f_c"));
    }
}
