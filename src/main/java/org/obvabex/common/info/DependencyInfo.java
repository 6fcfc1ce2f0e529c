package org.obvabex.common.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the libraries the SDK runs on, by library name, as the libraries report them.
 */
public final class DependencyInfo {

    private DependencyInfo() {
    }

    public static Map<String, String> getVersions() {
        Map<String, String> versions = new LinkedHashMap<>();
        // okhttp reports itself as "okhttp/<version>"
        String okhttp = okhttp3.internal.Version.userAgent();
        versions.put("okhttp", okhttp.substring(okhttp.indexOf('/') + 1));
        return versions;
    }
}
