package core.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import org.welmero.model.UpdateInfoList.UpdateInfo;
import org.welmero.update.UpdateQueueManager;

/**
 * The activation's download url action: downloads the file at url into the app's files
 * directory, under the url's last path segment. Listeners hear of it through onFileUpdate.
 */
public final class UrlActionTask implements Continuation<Void, Void> {
    private final Context context;
    private final String url;

    public UrlActionTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public Void then(Task<Void> task) {
        String name = Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(name)) {
            UpdateQueueManager.enqueue(context, new UpdateInfo("file", name, url, System.currentTimeMillis()));
        }
        return null;
    }
}
