package core.session;

import android.os.Handler;
import android.os.Looper;

/**
 * Made on EventManager's thread for one session upload (message 7); the upload's result is
 * handled back on that thread through it.
 */
public class SessionUploadHandler extends Handler {

    public SessionUploadHandler() {
        super(Looper.myLooper());
    }
}
