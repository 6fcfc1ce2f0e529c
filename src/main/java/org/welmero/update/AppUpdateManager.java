package org.welmero.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.welmero.net.DownloadCallback;

/**
 * Follows the downloads: keeps the failed ones, by tag, until they are resumed, and records each
 * downloaded app package (".apk") in UpdateStorage so its install can be reported.
 */
public final class AppUpdateManager {
    /** The tag failed downloads are kept under. */
    public static final String PENDING = "pending";

    private static AppUpdateManager instance;

    private final Context context;
    private final Map<String, List<DownloadCallback>> kept = new HashMap<>();

    private AppUpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized AppUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdateManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void keep(String tag, DownloadCallback download) {
        List<DownloadCallback> list = kept.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            kept.put(tag, list);
        }
        list.add(download);
    }

    /** Sends again the downloads kept under tag; those that fail again are kept again. */
    public void resumePending(String tag) {
        List<DownloadCallback> list;
        synchronized (this) {
            list = kept.remove(tag);
        }
        if (list != null) {
            for (DownloadCallback download : list) {
                download.send();
            }
        }
    }

    /** Records an app package written to file with flags 0 and its version code. */
    public void onDownloaded(File file) {
        if (file.getName().endsWith(".apk")) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (info != null) {
                UpdateStorage.save(context, info.packageName, 0, info.versionCode);
            }
        }
    }
}
