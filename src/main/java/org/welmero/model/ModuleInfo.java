package org.welmero.model;

/**
 * A module whose remote config is asked for: its name, the version the client has and its
 * request interval in seconds.
 */
public final class ModuleInfo {
    public final String name;
    public final long version;
    public final int interval;

    public ModuleInfo(String name, long version, int interval) {
        this.name = name;
        this.version = version;
        this.interval = interval;
    }
}
