/*
 * Holds a singleton with the module whitelist and the name-to-plugin map, plus the static
 * first-run flags that the scheduled tasks read and set. startUp records the installed version
 * through InstallMigrator before it registers RemoteConfigTask and AutoStartTask with
 * ActivityTracker. It then queues two background jobs, one after 1 s and one after 2 s, both
 * counted from startUp. The first job migrates prefs, reports a recent user upgrade, calls
 * Initializer and clears unused downloads at most once a day. The second job checks the version
 * and calls ActivityTracker.runTasks. The whitelist and the map are each guarded by synchronizing
 * on the collection itself.
 */
package org.welmero.extention;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.rheia.Initializer;

import bolts.Continuation;
import bolts.Task;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.obvabex.common.util.PackageUtils;
import org.welmero.download.Downloader;
import org.welmero.model.ServerResponse;
import org.welmero.plugin.NeptunePlugin;
import org.welmero.receiver.InstallReferrerListener;
import org.welmero.stats.EventBuilder;
import org.welmero.statistics.StatisticReporter;
import org.welmero.update.UpdateStorage;
import org.zeus.RequestCallback;
import org.zeus.RequestResult;

/**
 * NeptuneScheduler schedules the Neptune startup work and keeps the
 * registered modules.
 */
final class NeptuneScheduler {

    /**
     * Names of the modules whose remote config is requested.
     */
    final Set<String> whitelist = new HashSet(10);

    /**
     * Set by RemoteConfigTask before its first request. Until then that task ignores stored
     * last-request times.
     */
    public static boolean firstRunDone = false;

    /**
     * Set by the first AutoStartTask.execute; after that every auto start uses the throttled
     * delay.
     */
    static boolean startupDone = false;

    private static NeptuneScheduler instance = null;

    /**
     * Maps module names, as the plugins return them, to plugin instances. Access is synchronized
     * on the map.
     */
    final Map<String, NeptunePlugin> plugins = new ArrayMap(10);

    private NeptuneScheduler() {
        // These four names are always requested unless NeptuneServiceImpl.submitEvent removes
        // them.
        this.whitelist.add("core");
        this.whitelist.add("main");
        this.whitelist.add("ads");
        this.whitelist.add("x_neptune");
    }

    public static NeptuneScheduler getInstance() {
        // Lazily creates the instance; the second null check runs under the PlanetNeptune.class
        // lock so only one instance is made.
        if (instance == null) {
            synchronized (PlanetNeptune.class) {
                if (instance == null) {
                    instance = new NeptuneScheduler();
                }
            }
        }
        return instance;
    }

    static void startUp(final Context context) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public final Object call() {
                // Connecting the referrer listener is not ordered with the delayed jobs below.
                InstallReferrerListener.connect(context);
                return null;
            }
        });
        int insVersion = PackageUtils.getVersionCode(context);
        // Runs synchronously, before the tasks are registered, so the upgraded flag is already set
        // when they first execute.
        InstallMigrator.trackVersion(context, insVersion);
        ActivityTracker.register(1001, new RemoteConfigTask(context));
        ActivityTracker.register(1002, new AutoStartTask(context));
        ActivityTracker.registerScreenReceiver(context);

        Task firstDelay = Task.delay(1000L);
        final Callable<Object> firstWork = new Callable<Object>() {
            @Override
            public final Object call() {
                InstallMigrator.migratePrefs(context);
                String pkgName = context.getPackageName();
                if (UpdateStorage.getFlags(context, pkgName) != -1) {
                    int beforeUpdateVersion = UpdateStorage.getVersionCode(context, pkgName);
                    // A stored update record is used only once the installed version has reached
                    // the version saved for it. It is then removed in both branches; the
                    // user_upgrade event is reported only if the last package update was within
                    // the last hour (3600000 ms). For example, an update 30 minutes ago reports
                    // and removes, while one 2 hours ago only removes.
                    if (beforeUpdateVersion > 0 && insVersion >= beforeUpdateVersion) {
                        String defaultChannel = DeviceIdentity.getDefaultChannel();
                        String installerPkg = context.getPackageManager().getInstallerPackageName(pkgName);
                        if (System.currentTimeMillis() - PackageUtils.getLastUpdateTime(context, pkgName) > 3600000L) {
                            UpdateStorage.remove(context, pkgName);
                        } else {
                            StatisticReporter.reportEvent(67285109, EventBuilder.buildUpgradeEvent("user_upgrade", defaultChannel, installerPkg, PlanetNeptune.getLastInsVcUpdateTime(context), insVersion, pkgName), false);
                            UpdateStorage.remove(context, pkgName);
                        }
                    }
                }
                Initializer.init(context);
                long now = System.currentTimeMillis();
                long expiredTime = PrefsHelper.getLong(context, "pref_file_expired_time", 0);
                // Cleanup happens at most once per day. The timestamp is saved only when a
                // downloader exists, so without one the check repeats on every start.
                if (now - expiredTime > TimeUnit.DAYS.toMillis(1)) {
                    Downloader downloader = PlanetNeptune.getInstance().config.getDownloader();
                    if (downloader != null) {
                        downloader.clearUnUsedFiles(context);
                        PrefsHelper.putLong(context, "pref_file_expired_time", System.currentTimeMillis());
                    }
                }
                return null;
            }
        };
        // If Task.delay returns null, the work runs on the background executor without waiting.
        if (firstDelay != null) {
            firstDelay.continueWith(new Continuation() {
                @Override
                public final Object then(Task task) {
                    try {
                        firstWork.call();
                        return null;
                    } catch (Throwable thrown) {
                        // Rethrows checked exceptions from call unchanged, so the continuation
                        // fails with the original error.
                        throw sneakyThrow(thrown);
                    }
                }
            }, Task.BACKGROUND_EXECUTOR);
        } else {
            Task.call(firstWork, Task.BACKGROUND_EXECUTOR);
        }
        // This delay also starts at startUp, so the second job does not wait for the first to
        // finish.
        Task secondDelay = Task.delay(2000L);
        final Callable<Object> secondWork = new Callable<Object>() {
            @Override
            public final Object call() {
                PlanetNeptune.getInstance();
                if (PlanetNeptune.checkNeedUpdate()) {
                    checkVersion(context, insVersion);
                }
                ActivityTracker.runTasks(context);
                return null;
            }
        };
        if (secondDelay != null) {
            secondDelay.continueWith(new Continuation() {
                @Override
                public final Object then(Task task) {
                    try {
                        secondWork.call();
                        return null;
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }
            }, Task.BACKGROUND_EXECUTOR);
        } else {
            Task.call(secondWork, Task.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * Rethrows any throwable unchanged, also checked ones.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }

    static void checkVersion(final Context context, final int versionCode) {
        // The "start" config is fetched only when the version differs from the stored "v". "v" is
        // saved only on OK, so a failed fetch is retried on the next start.
        if (versionCode != SharedPref.getInt(context, "neptune", "v", 0)) {
            PlanetNeptune.getInstance().fetchConfig("start", null, new RequestCallback<ServerResponse>() {
                @Override
                public final void onResult(RequestResult<ServerResponse> result) {
                    if (result.code == RequestResult.OK) {
                        SharedPref.putInt(context, "neptune", "v", versionCode);
                    }
                }
            });
        } else {
            ReferrerStore.scheduleUpload(null);
        }
    }

    /**
     * Returns a copy of the current whitelist.
     */
    final List<String> getWhitelist() {
        List copy;
        synchronized (this.whitelist) {
            // Copying under the lock lets callers iterate without holding it while other threads
            // change the set.
            copy = new ArrayList(this.whitelist);
        }
        return copy;
    }
}
