package app.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import core.store.EventStore;
import org.zenlatec.analytics.AnalyticsCallback;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.internal.Prefs;

/**
 * The service's session: the one EventManager with its settings, the registered status
 * listeners and the user id. It is created with the service and set up (enabled, with the host's
 * config) once the client reports it has initialized; until then EventManager only buffers.
 */
public final class SessionState {
    /**
     * The periodic upload check (message 10) runs every minute, with a session upload request
     * that its condition limits.
     */
    static final long PERIODIC_CHECK_MILLIS = 60000L;
    private static SessionState instance;

    public final EventManager manager;
    public volatile AnalyticsConfig config;
    public volatile boolean enabled;
    /** The client process's name, as its init reported it ("pro_s_n"). */
    public volatile String processName;
    private final List<AnalyticsCallback> listeners = new CopyOnWriteArrayList<>();
    private final Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            checkPeriodically();
        }
    };

    private SessionState(EventManager manager) {
        this.manager = manager;
    }

    /** The session, created with its EventManager on first use. */
    public static synchronized SessionState get() {
        if (instance == null) {
            EventManager manager = EventManager.create();
            instance = new SessionState(manager);
            manager.session = instance;
        }
        return instance;
    }

    /**
     * Enables the session with the host's config once. The buffered events are then saved, old
     * events cleared, what is stored uploaded, and the session upload, the heartbeat and the
     * periodic upload check are scheduled.
     */
    public synchronized void setUp(AnalyticsConfig hostConfig) {
        if (enabled || hostConfig == null) {
            return;
        }
        config = hostConfig;
        enabled = true;
        send(3, null);
        send(8, null);
        send(11, null);
        manager.scheduleSession(1);
        manager.scheduleHeartbeat();
        manager.handler.postDelayed(periodicCheck, PERIODIC_CHECK_MILLIS);
    }

    private void checkPeriodically() {
        send(10, null);
        manager.scheduleSession(0);
        manager.handler.postDelayed(periodicCheck, PERIODIC_CHECK_MILLIS);
    }

    /** Sends message what with the data to EventManager's thread. */
    public void send(int what, Bundle data) {
        Message message = manager.handler.obtainMessage(what);
        if (data != null) {
            message.setData(data);
        }
        manager.handler.sendMessage(message);
    }

    public void addListener(AnalyticsCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AnalyticsCallback listener) {
        for (AnalyticsCallback registered : listeners) {
            if (listener != null && registered.asBinder() == listener.asBinder()) {
                listeners.remove(registered);
            }
        }
    }

    public String getUserId() {
        return Prefs.getString("u_i", null);
    }

    public void setUserId(String userId) {
        Prefs.putString("u_i", userId);
    }

    /** Events about to be stored or uploaded get the current user id, unless they have one. */
    public void prepareEvents(List<AppEvent> events) {
        String userId = getUserId();
        synchronized (events) {
            for (AppEvent event : events) {
                if (event.userId == null) {
                    event.userId = userId;
                }
            }
        }
    }

    /**
     * The status since the last session bundle: time on each page and its active ranges, the
     * total time in use, the count of each event, the user id and the client process; then each
     * listener adds its own entries. The page times and counts start again from zero.
     */
    public Bundle buildSessionBundle() {
        Bundle data = new Bundle();
        SharedPreferences sp = Prefs.getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        for (String page : sp.getStringSet("_p_n_s", Collections.<String>emptySet())) {
            data.putLong(page + "_p_t_c_s", sp.getLong(page + "_p_t_c_s", 0L));
            Set<String> ranges = sp.getStringSet(page + "_a_l_t_c_s", Collections.<String>emptySet());
            data.putString(page + "_a_l_t_c_s", TextUtils.join(",", ranges));
            editor.remove(page + "_p_t_c_s").remove(page + "_a_l_t_c_s");
        }
        if (sp.contains("s_k_s_o_t_i_m")) {
            data.putLong("s_k_s_o_t_i_m", sp.getLong("s_k_s_o_t_i_m", 0L));
        }
        editor.remove("_p_n_s").remove("s_k_s_o_t_i_m").apply();
        for (Map.Entry<String, Integer> count : EventStore.counts().entrySet()) {
            data.putInt(count.getKey() + "_e_c", count.getValue());
        }
        EventManager.clearStore();
        if (getUserId() != null) {
            data.putString("u_i", getUserId());
        }
        if (processName != null) {
            data.putString("pro_s_n", processName);
        }
        collectStatus(data);
        return data;
    }

    /** Hands the bundle to each listener; a listener whose process is gone is dropped. */
    void collectStatus(Bundle data) {
        for (AnalyticsCallback listener : listeners) {
            try {
                listener.onCollectStatus(data);
            } catch (RemoteException e) {
                listeners.remove(listener);
            }
        }
    }
}
