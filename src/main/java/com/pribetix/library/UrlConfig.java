/*
 * Holds server addresses as compile-time string constants; nothing here opens a connection or
 * sends a request.
 */
package com.pribetix.library;

public interface UrlConfig {
    public static final String ACTIVATE_HOST = "http://analytics-activate.vendor.example";
    /**
     * Path-only values like this have no scheme or host, unlike the two ALEX constants, which are
     * complete addresses.
     */
    public static final String ACTIVATE_SERVER_PATH = "/v1/r/ra";
    public static final String ALEX_ADVERTISEMENT_SERVER = "http://analytics-track.vendor.example/v4/s/w";
    public static final String ALEX_SERVER = "http://analytics-statistics.vendor.example/v4/r/w";
    public static final String APP_UPDATE_PATH = "/v2/f/u";
    public static final String PROFILE_UPDATE_PATH = "/v2/c/u";
    public static final String UPDATE_HOST = "http://analytics-update.vendor.example";
}
