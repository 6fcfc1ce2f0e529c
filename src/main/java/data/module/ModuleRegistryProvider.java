/*
 * Built once at class load, so every getRegistry call shares one plugin list and lock.
 */
package data.module;

/**
 * Holds the process's one ModuleRegistry.
 */
public final class ModuleRegistryProvider {
    private static final ModuleRegistry registry = new ModuleRegistry();

    private ModuleRegistryProvider() {
    }

    public static ModuleRegistry getRegistry() {
        return registry;
    }
}
