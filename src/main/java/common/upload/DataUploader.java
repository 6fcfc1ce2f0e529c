package common.upload;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;

import app.analytics.TaskExecutor;
import core.upload.NetworkUploader;
import org.zenlatec.analytics.EventLogger;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * Uploads a text the host logs (AlexManager.logEvent) straight to the logger's server, in the
 * background: a status upload whose one entry "log_s" is the text. It is not stored; a failed
 * upload is dropped.
 */
public final class DataUploader {

    private DataUploader() {
    }

    public static void upload(Context context, final EventLogger logger, String data) {
        final Bundle status = new Bundle();
        status.putString("log_s", data);
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkUploader.getInstance().send(logger.getServerUrl(), logger, null, status,
                        Collections.<AppEvent>emptyList());
            }
        });
    }
}
