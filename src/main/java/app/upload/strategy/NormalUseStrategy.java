/*
 * Decides, under normal use, whether pending events go out now as a batch, whether only the
 * current session is sent, or whether nothing happens. BundleUploadTrigger supplies the events,
 * the time since the last upload result and the stored failure count. The rules are checked in
 * order: a strategy-"4" event, the record count, the interval, and finally the current session.
 */
package app.upload.strategy;

import java.util.List;

import app.storage.EventDatabase;
import app.upload.UploadStrategy;
import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.SessionInfo;

/**
 * 正常使用上传的控制
 */
public final class NormalUseStrategy implements UploadStrategy {

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isRetryable() {
        return true;
    }

    // 返回值: 1 立即上传, 2 上传当前会话, 0 不上传
    @Override
    public final int decideUpload(List<AppEvent> events, long uploadInterval,
                                  int failureCount, EventDatabase db) {
        boolean forceUpload = false;
        // 策略ID为"4"的事件需要立即上传
        for (AppEvent e : events) {
            if ("4".equals(e.getStrategyId())) {
                forceUpload = true;
                break;
            }
        }
        if (forceUpload) {
            return 1;
        }
        // More events than MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE force a batch even when
        // the interval is short.
        if (events.size() > MetricType.MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE.getValue()) {
            return 1;
        }
        // 间隔超限或本地时间错误时上传
        if (failureCount == 0) {
            // With no failures the success interval limit applies; after any failure the failure
            // limit applies instead.
            if (uploadInterval > MetricType.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE.getValue() || uploadInterval < 0) {
                return 1;
            }
        } else {
            if (uploadInterval > MetricType.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE.getValue() || uploadInterval < 0) {
                return 1;
            }
        }

        // Only when no earlier rule fires does the presence of a current session choose between 2
        // and 0.
        SessionInfo sessionInfo = db.getCurrentSession();
        if (sessionInfo != null) {
            return 2;
        }
        return 0;
    }

    @Override
    public final long getRetryInterval(int pendingCount) {
        // 11 or more pending events gives 500 ms, otherwise 2000 ms.
        return pendingCount > 10 ? 500 : 2000;
    }

    @Override
    public final List<AppEvent> getEvents(EventDatabase db) {
        return db.getPendingEvents();
    }
}
