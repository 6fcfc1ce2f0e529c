package org.welmero.net;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.welmero.extention.CloudReceiver;
import org.welmero.update.AppUpdateManager;
import org.welmero.update.PackageDownloadTask;

/**
 * Writes a downloaded body to the target file, through a ".tmp" file beside it so a broken
 * download never replaces the old file. A plain file then gets the task's version as its
 * last-modified time (FileUtils.getFileVersion reads it back); a ".p2" file carries its version
 * inside. The listeners are told through CloudReceiver.sendRemoteFile. A failed download is kept
 * by AppUpdateManager under its pending tag.
 */
public final class DownloadCallback implements Callback {
    /** The client of all downloads, built by UpdateQueueManager on first use. */
    public static OkHttpClient httpClient;

    private final String url;
    private final File target;
    private final PackageDownloadTask task;

    public DownloadCallback(String url, File target, PackageDownloadTask task) {
        this.url = url;
        this.target = target;
        this.task = task;
    }

    /** Sends the download (again) with the shared client. */
    public void send() {
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppUpdateManager.getInstance(task.context).keep(AppUpdateManager.PENDING, this);
    }

    @Override
    public void onResponse(Call call, Response response) {
        File temp = new File(target.getPath() + ".tmp");
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                sink.writeAll(response.body().source());
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot replace " + target);
            }
        } catch (IOException e) {
            temp.delete();
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        if (!target.getName().endsWith(".p2")) {
            target.setLastModified(task.version);
        }
        AppUpdateManager.getInstance(task.context).onDownloaded(target);
        CloudReceiver.sendRemoteFile(task.context, target.getAbsolutePath());
    }
}
