package app.upload;

import app.storage.EventDatabase;
import org.zenlatec.analytics.biz.core.domain.EventBatch;
import org.zenlatec.analytics.biz.core.domain.EventEnvelope;

/**
 * What starts an upload; it chooses the stored events the upload takes.
 */
public interface UploadTrigger {

    /** @param request the event that started the upload, or null */
    EventBatch selectBatch(EventEnvelope request, EventDatabase db);
}
