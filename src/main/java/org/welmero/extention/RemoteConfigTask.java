/*
 * A scheduled task that requests remote config for whitelisted modules whose refresh interval has
 * run out. For each whitelist name it takes the interval and version from the module prefs,
 * falling back to the registered plugin's defaults, or to 3600 s and 0 when none is registered.
 * The first run, or a forced refresh flagged by ActivityTracker, ignores stored request times. On
 * success every requested module gets the same last-request time and the force flag is cleared. An
 * empty request list returns false without contacting the server.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import data.module.ModulePrefs;
import data.module.ModuleRegistryProvider;

import org.bridevo.util.DeviceIdentity;
import org.obvabex.common.util.RequestThrottle;
import org.welmero.model.ModuleInfo;
import org.welmero.plugin.NeptunePlugin;
import org.zeus.RequestResult;

/**
 * Task object that launches remote config task for Neptune.
 */
final class RemoteConfigTask extends ScheduledTask {
    final Context context;

    RemoteConfigTask(Context context) {
        super(1001);
        this.context = context;
    }

    @Override
    public final boolean execute() {
        boolean success;
        NeptuneScheduler sched = NeptuneScheduler.getInstance();
        List<String> whitelist = sched.getWhitelist();
        List<ModuleInfo> reqList = new ArrayList();
        for (String id : whitelist) {
            NeptunePlugin plugin;
            long lastRequestTime;
            long version;
            int defaultInterval = 3600;
            int defaultVersion = 0;
            synchronized (sched.plugins) {
                plugin = sched.plugins.get(id);
            }
            if (plugin != null) {
                defaultInterval = plugin.getDefaultInterval();
                defaultVersion = plugin.getVersion();
            }
            int interval = ModulePrefs.getInterval(this.context, id, defaultInterval);
            if (ActivityTracker.forceRefresh) {
                // A forced refresh sends the plugin's own version instead of the stored one, so
                // the server treats the module as not yet updated.
                version = defaultVersion;
            } else {
                version = ModulePrefs.getVersion(this.context, id, defaultVersion);
            }
            if (NeptuneScheduler.firstRunDone && !ActivityTracker.forceRefresh) {
                lastRequestTime = ModulePrefs.getLastRequestTime(this.context, id);
            } else {
                // Zero makes the elapsed check pass for any realistic interval, so every module is
                // requested.
                lastRequestTime = 0;
            }
            long now = System.currentTimeMillis();
            // Example: with a 3600 s interval and a last request at 10:00, a run at 10:30 skips
            // the module and one at 11:00:01 includes it. A clock set back before the last request
            // also includes it.
            if (now < lastRequestTime || now - lastRequestTime > ((long) interval * 1000)) {
                reqList.add(new ModuleInfo(id, version, interval));
            }
        }
        if (reqList.isEmpty()) {
            success = false;
        } else {
            // Throttling is skipped only on the first run after a fresh install or upgrade.
            // firstRunDone is set before the request, so it counts even if the request fails.
            if (NeptuneScheduler.firstRunDone) {
                RequestThrottle.throttle();
            } else {
                if (!InstallMigrator.upgraded) {
                    RequestThrottle.throttle();
                }
                NeptuneScheduler.firstRunDone = true;
            }
            RequestResult result = PlanetNeptune.getInstance().queryModules(reqList);
            int i;
            switch (result.code) {
                case RequestResult.NOTHING_TO_SEND:
                // NOTHING_TO_SEND counts as success, the same as OK.
                case RequestResult.OK:
                    i = 1;
                    break;
                default:
                    i = 0;
                    break;
            }
            success = i != 0;
            if (success) {
                long ts = System.currentTimeMillis();
                SharedPreferences.Editor editor = ModulePrefs.getPrefs(this.context).edit();
                for (ModuleInfo req : reqList) {
                    // Only modules that were actually requested get the new time; the others keep
                    // their old schedule.
                    ModulePrefs.putLastRequestTime(editor, req.name, ts);
                }
                editor.apply();
                ActivityTracker.forceRefresh = false;
            }
        }
        return success;
    }

    @Override
    public final boolean isEnabled() {
        // Returns false while ClassRegistrationTask is writing plugin defaults, when no client id
        // is stored, or when remote config is turned off in the config.
        return PlanetNeptune.getInstance().config.isEnableRemoteConfigFunc() && !TextUtils.isEmpty(DeviceIdentity.getClientId(this.context)) && !ModuleRegistryProvider.getRegistry().updating;
    }

    @Override
    public final long getIntervalSeconds() {
        return 1800;
    }
}
