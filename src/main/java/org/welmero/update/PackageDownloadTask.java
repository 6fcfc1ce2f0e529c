package org.welmero.update;

import android.content.Context;

import java.io.File;

/**
 * One download under way: from url into file, which then gets version. extra, attributes, options
 * and meta come from the UpdateInfo unread.
 */
public final class PackageDownloadTask {
    public final Context context;
    public File file;
    public String url;
    public String extra;
    public String attributes;
    public String options;
    public long version;
    public String meta;

    public PackageDownloadTask(Context context) {
        this.context = context;
    }
}
