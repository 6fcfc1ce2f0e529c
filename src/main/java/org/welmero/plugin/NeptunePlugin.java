package org.welmero.plugin;

/**
 * Describes remote config modules of the app, registered with
 * NeptuneConfigBase.addRemoteConfigModuleAccessor. Implementations need a no-argument
 * constructor. When getVersion() is above the stored version, each key of each module is given
 * getDefaultValue(key) (null writes nothing).
 */
public interface NeptunePlugin {
    /** Seconds between requests for these modules until the server says otherwise. */
    int getDefaultInterval();

    int getVersion();

    String[] getModuleNames();

    String[] getKeys();

    String getDefaultValue(String key);
}
