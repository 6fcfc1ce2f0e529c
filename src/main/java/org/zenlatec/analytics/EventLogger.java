package org.zenlatec.analytics;

import java.util.List;

/**
 * Who uploads analytics data and where to: the server and the identity every upload carries.
 */
public interface EventLogger {

    String getServerUrl();

    boolean isBrandWithA();

    String getChannel();

    String getVersionName();

    String getClientID();

    /** A client id this install had before, or null. */
    String getOldClientID();

    List<String> getTags();
}
