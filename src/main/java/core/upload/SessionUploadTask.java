package core.upload;

import android.os.Bundle;

import java.util.Collections;

import core.callback.SessionUploadCallback;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * Uploads a session status bundle to the config's advertisement server url. The caller took the
 * uploader; it is released when the upload ends, before the listener hears the result.
 */
public final class SessionUploadTask implements Runnable {
    final NetworkUploader uploader;
    final Bundle data;
    final AnalyticsConfig config;
    final SessionUploadCallback listener;

    public SessionUploadTask(NetworkUploader uploader, Bundle data, AnalyticsConfig config, SessionUploadCallback listener) {
        this.uploader = uploader;
        this.data = data;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        int result;
        try {
            result = uploader.send(config.getAdvertisementServerUrl(), config, null, data,
                    Collections.<AppEvent>emptyList());
        } finally {
            uploader.release();
        }
        listener.onResult(result);
    }
}
