package core.callback;

import android.content.SharedPreferences;

import core.session.SessionUploadHandler;
import core.upload.NetworkUploader;

/**
 * Result of a session upload (message 7). On its handler's thread it keeps the session counters:
 * a success adds one to "u_s_s_c" and clears "u_s_f_c"; a failure sets "u_s_f_c" to the failure
 * count the upload started with plus one. The editor is the one that stamped the upload time.
 */
public final class SessionUploadCallback implements NetworkUploader.UploadCallback {
    final SessionUploadHandler handler;
    final SharedPreferences.Editor editor;
    final SharedPreferences prefs;
    final int failCount;

    public SessionUploadCallback(SessionUploadHandler handler, SharedPreferences.Editor editor,
                              SharedPreferences prefs, int failCount) {
        this.handler = handler;
        this.editor = editor;
        this.prefs = prefs;
        this.failCount = failCount;
    }

    @Override
    public void onResult(final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    editor.putInt("u_s_s_c", prefs.getInt("u_s_s_c", 0) + 1);
                    editor.putInt("u_s_f_c", 0);
                } else {
                    editor.putInt("u_s_f_c", failCount + 1);
                }
                editor.apply();
            }
        });
    }
}
