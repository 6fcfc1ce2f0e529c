package org.obvabex.core.file;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each cloud file was last updated in this process, by file name.
 */
public final class FileWatcher {
    private static final Map<String, Long> updates = new ConcurrentHashMap<>();

    private FileWatcher() {
    }

    public static void onFileUpdated(String fileName) {
        updates.put(fileName, System.currentTimeMillis());
    }

    /** When the file was last updated, or 0 if it was not. */
    public static long getUpdateTime(String fileName) {
        Long time = updates.get(fileName);
        return time != null ? time : 0L;
    }
}
