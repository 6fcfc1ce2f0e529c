/*
 * Turns plugin classes into registered plugin instances, running on the background executor after
 * NeptuneServiceImpl.submitBatch queues it. Each class is created with its no-arg constructor and
 * added to three places: the shared ModuleRegistry plugin list, the scheduler's whitelist (as
 * lowercase module names) and the scheduler's name-to-plugin map. While holding the registry lock
 * it marks the registry as updating, which RemoteConfigTask.isEnabled checks. During that time it
 * writes each plugin's default values for modules whose stored version is older than the plugin's.
 * The given set is emptied at the end.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import data.module.ModulePrefs;
import data.module.ModuleRegistry;
import data.module.ModuleRegistryProvider;

import org.bridevo.util.MapPrefsWriter;
import org.welmero.plugin.NeptunePlugin;

/**
 * Neptune Runnable responsible for registering module classes.
 */
final class ClassRegistrationTask implements Runnable {
    final NeptuneScheduler scheduler;
    /**
     * run clears this set when it finishes, so the caller must not keep using it.
     */
    final Set<Class<? extends NeptunePlugin>> classes;

    ClassRegistrationTask(NeptuneScheduler scheduler, Set<Class<? extends NeptunePlugin>> classes) {
        this.scheduler = scheduler;
        this.classes = classes;
    }

    @Override
    public final void run() {
        Context context = PlanetNeptune.getContext();
        // Null entries, and classes that throw InstantiationException or IllegalAccessException,
        // are skipped; the remaining classes still register.
        for (Class<? extends NeptunePlugin> clazz : this.classes) {
            if (clazz != null) {
                NeptunePlugin plugin = null;
                try {
                    plugin = clazz.newInstance();
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e2) {
                }
                if (plugin != null) {
                    ModuleRegistry registry = ModuleRegistryProvider.getRegistry();
                    synchronized (registry.plugins) {
                        registry.plugins.add(plugin);
                    }
                    synchronized (registry.lock) {
                        // updating stays true for the whole default-writing pass, so
                        // RemoteConfigTask.isEnabled returns false until it is reset below.
                        registry.updating = true;
                        if (plugin != null) {
                            String[] moduleNames = plugin.getModuleNames();
                            SharedPreferences.Editor editor = ModulePrefs.getPrefs(context).edit();
                            for (String moduleName : moduleNames) {
                                // Keys are lowercased with Locale.US so they match the lowercase
                                // whitelist entries whatever the device locale.
                                String key = moduleName.toLowerCase(Locale.US);
                                long storedVersion = ModulePrefs.getVersion(context, key, 0L);
                                long version = plugin.getVersion();
                                // A newer plugin version writes its default values again
                                if (storedVersion < version) {
                                    String[] configKeys = plugin.getKeys();
                                    String prefName = ModulePrefs.getPrefName(context, key);
                                    Map defaults = new HashMap();
                                    for (String configKey : configKeys) {
                                        String value = plugin.getDefaultValue(configKey);
                                        // Null defaults are left out. If every default is null
                                        // nothing is written, but the new version is still
                                        // recorded.
                                        if (value != null) {
                                            defaults.put(configKey, value);
                                        }
                                    }
                                    if (!defaults.isEmpty()) {
                                        MapPrefsWriter.putAll(context, prefName, defaults);
                                    }
                                    ModulePrefs.putVersion(editor, key, version);
                                }
                            }
                            // All version writes collected in this editor are applied once, after
                            // every module name has been handled.
                            editor.apply();
                        }
                        registry.updating = false;
                    }
                    String[] moduleNames = plugin.getModuleNames();
                    synchronized (this.scheduler.whitelist) {
                        for (String moduleName : moduleNames) {
                            // Empty names are kept out of the whitelist, which is guarded by
                            // synchronizing on the set itself.
                            if (!TextUtils.isEmpty(moduleName)) {
                                this.scheduler.whitelist.add(moduleName.toLowerCase(Locale.US));
                            }
                        }
                    }
                    synchronized (this.scheduler.plugins) {
                        for (String moduleName : moduleNames) {
                            // The map is keyed by the module name as the plugin returns it. A
                            // later plugin with the same name replaces the earlier one.
                            this.scheduler.plugins.put(moduleName, plugin);
                        }
                    }
                }
            }
        }
        // Emptying the set here means the same set is not registered again if it is reused.
        this.classes.clear();
    }
}
