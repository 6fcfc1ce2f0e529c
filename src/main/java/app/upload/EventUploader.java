/*
 * Sends stored analytics events to the network uploader and keeps the retry bookkeeping that the
 * trigger subclasses build on. uploadBatch asks the caller's UploadTrigger for a batch, stores it
 * and uploads either its priority list or its normal list. On success it moves on to another batch
 * or to uploadCurrent, which uploads the events of the database's current session. Both methods
 * share the failure count kept in Prefs under "u_e_f_c": it is reset to 0 on success and set to
 * retry + 1 on failure. Both also stamp EventManager's start time on every result, and some
 * triggers later subtract that stamp from the clock.
 */
package app.upload;

import java.util.List;

import app.analytics.EventManager;
import core.upload.NetworkUploader;
import app.storage.EventDatabase;
import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.EventBatch;
import org.zenlatec.analytics.biz.core.domain.SessionInfo;
import org.zenlatec.analytics.biz.core.domain.EventEnvelope;
import org.zenlatec.analytics.internal.Prefs;
import org.obvabex.core.net.NetworkUtils;

public class EventUploader {

    /**
     * Uploads the current session's events, or discards the session if it has none; retry is the
     * failure count that a failed upload advances by one.
     */
    protected final void uploadCurrent(final EventManager manager, final int retry) {
        final EventDatabase eventDatabase = manager.eventDatabase;
        final NetworkUploader networkUploader = manager.networkUploader;
        final SessionInfo sessionInfo = eventDatabase.getCurrentSession();
        // With no current session there is nothing to send, and the failure count is left
        // unchanged.
        if (sessionInfo == null) {
            return;
        }
        final long sessionId = sessionInfo.sessionId;
        final List<AppEvent> events = eventDatabase.getEventsForSession(sessionInfo.key);
        if (events.size() > 0) {
            networkUploader.upload(events, manager.session.config, sessionInfo, new NetworkUploader.UploadCallback() {
                @Override
                public void onResult(int result) {
                    // This is stamped for every result, success or failure, so interval checks in
                    // the triggers measure from the end of the last attempt.
                    EventManager.setStartTime(System.currentTimeMillis());
                    // 0 表示上传成功，其余为失败码
                    if (result == 0) {
                        Prefs.putInt("u_e_f_c", 0);
                        eventDatabase.removeEvents(sessionId, events);
                        networkUploader.release();
                        // After a success the counter reads 0, so the recursive call continues
                        // from zero and keeps draining. It stops when there is no current session,
                        // or when the session is empty and gets discarded.
                        uploadCurrent(manager, Prefs.getInt("u_e_f_c"));
                    } else {
                        // Network error and refusal free both the session and the uploader; BUSY
                        // frees only the session; any other code frees only the uploader. Every
                        // failure path stores retry + 1, so retry 2 becomes 3.
                        if (result == NetworkUploader.NETWORK_ERROR || result == NetworkUploader.REFUSED) {
                            eventDatabase.releaseSession(sessionInfo);
                            Prefs.putInt("u_e_f_c", retry + 1);
                            networkUploader.release();
                        } else if (result == NetworkUploader.BUSY) {
                            eventDatabase.releaseSession(sessionInfo);
                            Prefs.putInt("u_e_f_c", retry + 1);
                        } else {
                            Prefs.putInt("u_e_f_c", retry + 1);
                            networkUploader.release();
                        }
                    }
                }
            });
            // The session is locked after the upload call returns, and the failure branches above
            // hand it back with releaseSession.
            eventDatabase.lockSession(sessionId);
        } else {
            // An empty current session is discarded rather than uploaded, and the failure count
            // keeps its value.
            eventDatabase.discardSession(sessionId);
        }
    }

    /**
     * Uploads one batch that triggerStrategy chooses from request; the subclasses pass themselves
     * as triggerStrategy and some pass a null request, which is only forwarded to selectBatch.
     * With no network it returns at once and leaves the counter untouched.
     */
    protected final void uploadBatch(
            final EventEnvelope request,
            final UploadTrigger triggerStrategy,
            final EventManager manager,
            final int retry) {
        if (!NetworkUtils.isNetworkAvailable(AlexManager.getContext())) {
            return;
        }
        final EventBatch batch = triggerStrategy.selectBatch(request, manager.eventDatabase);
        if (batch.count > 0) {
            final EventDatabase eventDatabase = manager.eventDatabase;
            final NetworkUploader networkUploader = manager.networkUploader;
            // If insertBatch returns -1, the upload is skipped entirely and nothing falls back to
            // uploadCurrent.
            final long batchId = eventDatabase.insertBatch(batch);
            if (batchId != -1) {
                final List<AppEvent> events;
                // Type 1 sends priorityEvents; any other type sends normalEvents.
                if (batch.type == 1) {
                    events = batch.priorityEvents;
                } else {
                    events = batch.normalEvents;
                }
                final SessionInfo sessionInfo = eventDatabase.loadSession(batchId);
                networkUploader.upload(events, manager.session.config, sessionInfo, new NetworkUploader.UploadCallback() {
                    @Override
                    public void onResult(int result) {
                        EventManager.setStartTime(System.currentTimeMillis());
                        if (result == 0) {
                            Prefs.putInt("u_e_f_c", 0);
                            eventDatabase.removeEvents(batchId, events);
                            networkUploader.release();
                            // A batch smaller than MAX_EVENT_COUNT_FOR_UPLOAD ends the batch chain
                            // and moves on to the current session. A full batch leads to the same
                            // request being uploaded again, so further batches can follow.
                            if (batch.count < MetricType.MAX_EVENT_COUNT_FOR_UPLOAD.getValue()) {
                                uploadCurrent(manager, Prefs.getInt("u_e_f_c"));
                            } else {
                                uploadBatch(request, triggerStrategy, manager, Prefs.getInt("u_e_f_c"));
                            }
                        } else {
                            // NETWORK_ERROR and REFUSED free the session, then release the uploader
                            // and count a failure below.
                            if (result == NetworkUploader.NETWORK_ERROR || result == NetworkUploader.REFUSED) {
                                eventDatabase.releaseSession(sessionInfo);
                            } else {
                                // BUSY frees the session and counts a failure but returns before
                                // the uploader is released.
                                if (result == NetworkUploader.BUSY) {
                                    eventDatabase.releaseSession(sessionInfo);
                                    Prefs.putInt("u_e_f_c", retry + 1);
                                    return;
                                }
                            }
                            networkUploader.release();
                            Prefs.putInt("u_e_f_c", retry + 1);
                        }
                    }
                });
                eventDatabase.lockSession(batchId);
            }
        } else {
            // An empty batch (count 0) falls through to the current session, with the caller's
            // retry value unchanged.
            uploadCurrent(manager, retry);
        }
    }
}
