package org.welmero.model;

/**
 * The server addresses the SDK falls back on when it has no cached profile: host and path are the
 * profile (module config) request's, activateHost and activatePath the activation's, and
 * appUpdatePath is the path of app updates on the update host.
 */
public class BackupProfile {
    public final String activateHost;
    public final String host;
    public final String activatePath;
    public final String path;
    public final String appUpdatePath;

    public BackupProfile(String activateHost, String updateHost, String activatePath, String profilePath,
                         String appUpdatePath) {
        this.activateHost = activateHost;
        this.host = updateHost;
        this.activatePath = activatePath;
        this.path = profilePath;
        this.appUpdatePath = appUpdatePath;
    }
}
