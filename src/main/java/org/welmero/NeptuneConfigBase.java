/*
 * Holds app-level SDK settings; a subclass completes it by supplying a statistics listener and the
 * NeptuneInfo values. The statistics listener and the downloader are built lazily on first request
 * under a lock on this object, so later calls share one instance. checkConfig rejects a missing
 * backup profile or persistent-process name, and isRunningPersistProcess compares that name with
 * the current process. The remote-config and file-cloud flags default to on, and plugin classes
 * for remote config go straight to PlanetNeptune's registry.
 */
package org.welmero;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obvabex.core.util.ProcessUtils;
import org.welmero.download.Downloader;
import org.welmero.extention.PlanetNeptune;
import org.welmero.plugin.NeptunePlugin;
import org.welmero.statistics.StatisticListener;

public abstract class NeptuneConfigBase implements NeptuneInfo {
    public static final String THIRD_DEVICE_ID_KEY_SHUMEI_ID = "shumei_id";
    private final String appPersistProcessName;
    private Downloader downloader;
    private boolean enableFileCloudFunc = true;
    private boolean enableRemoteConfigFunc = true;
    private StatisticListener statisticListener;

    public abstract StatisticListener createStatisticListener();

    /**
     * Overridable defaults: a null IP, an empty old client ID, null third-party IDs, and isPad
     * false.
     */
    public String getFakeIp() {
        return null;
    }

    public String getOldClientID() {
        return "";
    }

    /**
     * Checks run in order, so a missing backup profile is reported before a missing process name;
     * the context is not used.
     */
    public final void checkConfig(Context context) {
        if (getBackupProfile() == null) {
            throw new IllegalArgumentException("backup profile is null");
        } else if (TextUtils.isEmpty(this.appPersistProcessName)) {
            throw new IllegalArgumentException("appPersistProcessName is null");
        }
    }

    public Map<String, String> getThirdIds() {
        return null;
    }

    public boolean isPad() {
        return false;
    }

    public NeptuneConfigBase(String appPersistProcessName) {
        this.appPersistProcessName = appPersistProcessName;
    }

    public final boolean isRunningPersistProcess() {
        // Throws NullPointerException if the constructor was given a null process name.
        return this.appPersistProcessName.equals(ProcessUtils.getProcessName());
    }

    /**
     * createStatisticListener is called inside the lock only while the field is still null, so
     * concurrent first calls share one listener. A null result is retried on the next call.
     */
    public final StatisticListener getStatisticListener() {
        if (this.statisticListener == null) {
            synchronized (this) {
                if (this.statisticListener == null) {
                    this.statisticListener = createStatisticListener();
                }
            }
        }
        return this.statisticListener;
    }

    public void setEnableRemoteConfigFunc(boolean enable) {
        this.enableRemoteConfigFunc = enable;
    }

    public void setEnableFileCloudFunc(boolean enable) {
        this.enableFileCloudFunc = enable;
    }

    public final Downloader getDownloader() {
        if (this.downloader == null) {
            synchronized (this) {
                if (this.downloader == null) {
                    this.downloader = null;
                    if (this.downloader == null) {
                        // Created by class name. If that class is absent or cannot be constructed,
                        // instantiate returns null, and the next call tries again.
                        this.downloader = NeptuneFactory.instantiate("org.welmero.ext.download.ApolloDownloader");
                    }
                }
            }
        }
        return this.downloader;
    }

    public boolean isEnableRemoteConfigFunc() {
        return this.enableRemoteConfigFunc;
    }

    public boolean isEnableFileCloudFunc() {
        return this.enableFileCloudFunc;
    }

    public void addRemoteConfigModuleAccessor(Class<? extends NeptunePlugin> cls) {
        if (cls != null) {
            // Wrapped in a one-element list for the registry call; a null class is ignored.
            ArrayList arrayList = new ArrayList();
            arrayList.add(cls);
            PlanetNeptune.registerClasses(arrayList);
        }
    }

    public void addRemoteConfigModuleAccessor(List<Class<? extends NeptunePlugin>> list) {
        // Null or empty lists are skipped, so the registry is never called with nothing.
        if (list != null && !list.isEmpty()) {
            PlanetNeptune.registerClasses(list);
        }
    }
}
