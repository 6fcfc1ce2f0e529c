package org.zenlatec.analytics.internal;

/**
 * Per-module flags that EventManager keeps from the events it buffers ("<module>_m_e_s" and
 * "<module>_m_s_p_s").
 */
public final class ModuleSettings {

    private ModuleSettings() {
    }

    public static boolean isEncrypted(String moduleName) {
        return Prefs.getBoolean(moduleName + "_m_e_s", false);
    }

    public static boolean hasSecondaryProperties(String moduleName) {
        return Prefs.getBoolean(moduleName + "_m_s_p_s", false);
    }
}
