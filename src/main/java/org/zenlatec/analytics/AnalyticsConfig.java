package org.zenlatec.analytics;

/**
 * The host's analytics settings. A subclass with a public no-arg constructor is passed to
 * AlexManager.initialize as a class; the SDK makes instances of it where it needs the settings.
 */
public abstract class AnalyticsConfig implements EventLogger {

    /** Where the session status bundles are uploaded; events go to getServerUrl(). */
    public abstract String getAdvertisementServerUrl();
}
