package org.welmero.util;

/**
 * Host name helpers for the requests.
 */
public final class HostHelper {

    private HostHelper() {
    }

    /** The key of entry b of backup group a in the backup table, e.g. "3:0". */
    public static String buildKey(int a, int b) {
        return a + ":" + b;
    }

    /**
     * host with the scheme that scheme stands for: 1 (or less) http, above 1 https. A scheme host
     * already carries is replaced, e.g. ("https://x.example", 1) gives "http://x.example".
     */
    public static String withScheme(String host, int scheme) {
        if (host == null) {
            return null;
        }
        int start = host.indexOf("://");
        return (scheme > 1 ? "https://" : "http://") + (start >= 0 ? host.substring(start + 3) : host);
    }
}
