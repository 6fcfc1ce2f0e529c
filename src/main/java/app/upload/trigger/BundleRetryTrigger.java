/*
 * Handles a retry request carried in a Bundle. It first flushes whatever is queued as message 2 on
 * the manager's handler. Then, if no upload is running and the config does not block uploads, it
 * uploads the batch stored under the request's key. Unlike BundleUploadTrigger, it consults no
 * strategy and checks no interval.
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
 * 由指定Bundle触发的上传控制器，先处理待发送的消息
 */
public final class BundleRetryTrigger extends EventUploader implements UploadTrigger {

    @Override
    public final EventBatch selectBatch(EventEnvelope request, EventDatabase db) {
        return db.queryBatch(request.key);
    }

    public final void onRetryEvent(Bundle data, final EventManager manager) {
        // The flush runs only when message 2 is queued, and the message is removed first so the
        // handler does not also process it later.
        if (manager.handler.hasMessages(2)) {
            manager.handler.removeMessages(2);
            manager.flushPending(null);
        }
        if (manager.networkUploader.uploading.get()) {
            return;
        }
        if (ConfigCheck.isUploadBlocked(manager.session.config)) {
            EventLog.record(7);
            return;
        }
        // A missing parcelable ends the call without an upload; otherwise the stored failure count
        // seeds retry.
        EventEnvelope retryRequest = data.getParcelable("b_k_e_d");
        if (retryRequest != null) {
            uploadBatch(retryRequest, this, manager, Prefs.getInt("u_e_f_c"));
        }
    }
}
