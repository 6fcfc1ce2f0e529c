package org.welmero.download;

import android.content.Context;

/**
 * The optional downloader extension, made by class name in NeptuneConfigBase.getDownloader.
 */
public interface Downloader {
    /** Deletes the downloaded files nothing uses any more. */
    void clearUnUsedFiles(Context context);
}
