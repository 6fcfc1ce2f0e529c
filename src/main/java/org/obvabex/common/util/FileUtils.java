package org.obvabex.common.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The version of a plain file is its last-modified time, in milliseconds, or in seconds when
     * inSeconds is set. A missing file has version 0.
     */
    public static long getFileVersion(String path, boolean inSeconds) {
        long modified = new File(path).lastModified();
        return inSeconds ? modified / 1000L : modified;
    }

    public static void deleteRecursively(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }
}
