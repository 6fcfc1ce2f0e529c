package core.upload;

import java.util.List;

import app.analytics.InstantUploadCallback;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * Uploads instant events (message 14) to the config's server url on their own. It does not take
 * the uploader, so it runs beside uploads of stored events.
 */
public final class InstantUploadTask implements Runnable {
    final NetworkUploader uploader;
    final List<AppEvent> events;
    final AnalyticsConfig config;
    final InstantUploadCallback callback;

    public InstantUploadTask(NetworkUploader uploader, List<AppEvent> events, AnalyticsConfig config, InstantUploadCallback callback) {
        this.uploader = uploader;
        this.events = events;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(uploader.send(config.getServerUrl(), config, null, null, events));
    }
}
