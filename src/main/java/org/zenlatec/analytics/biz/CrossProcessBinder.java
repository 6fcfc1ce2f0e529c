package org.zenlatec.analytics.biz;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.EventManager;
import app.analytics.SessionState;
import org.zenlatec.analytics.AnalyticsCallback;
import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.EventEnvelope;
import org.zenlatec.analytics.internal.Prefs;
import org.zenlatec.analytics.internal.SdkUtils;

/**
 * The analytics service ("xAlex"), run in this process. Events go to the session's EventManager;
 * settings are kept by MetricType ordinal; the remote flag (setEnabled/isEnabled, "r_e") is only
 * reported and does not stop recording or uploads.
 */
public final class CrossProcessBinder extends CrossProcessService.CrossProcessStub {
    /** The version of this service, which EventBuilder hands on as its events' priority. */
    static final int VERSION = 1;
    /** When each tracked page was opened, in the elapsed-realtime clock. */
    private final Map<String, Long> pageStarts = new ConcurrentHashMap<>();

    private static SessionState session() {
        return SessionState.get();
    }

    /**
     * "a_bg_cad_key": the client reports it has initialized, so the session is set up with the
     * host's config (later reports change nothing). "pro_s_n": the client's process name.
     */
    @Override
    public void sendBundle(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.containsKey("pro_s_n")) {
            session().processName = extras.getString("pro_s_n");
        }
        if (extras.containsKey("a_bg_cad_key")) {
            session().setUp(AlexManager.createAnalyticsInstance());
        }
    }

    /** A page came to the front; the app is in use, so a heartbeat is due. */
    @Override
    public void trackPage(String page) {
        if (page != null) {
            pageStarts.put(page, SystemClock.elapsedRealtime());
            session().manager.scheduleHeartbeat();
        }
    }

    /**
     * A page left the front: its time is added to the page's total (13), its range kept (16) and
     * its time added to the total time in use (17); then the timed upload check runs (9).
     */
    @Override
    public void untrackPage(String page) {
        Long start = page != null ? pageStarts.remove(page) : null;
        if (start == null) {
            return;
        }
        long used = SystemClock.elapsedRealtime() - start;
        long end = System.currentTimeMillis();
        Bundle usage = new Bundle();
        usage.putString("b_k_p_n", page);
        usage.putLong("b_k_p_u_t", used);
        session().send(13, usage);
        Bundle range = new Bundle();
        range.putString("b_k_p_n", page);
        range.putLong("b_k_s_t_p", end - used);
        range.putLong("b_k_e_t_p", end);
        session().send(16, range);
        Bundle duration = new Bundle();
        duration.putLong("b_k_s_o_d_t", used);
        session().send(17, duration);
        session().send(9, null);
    }

    @Override
    public void setUserId(String userId) {
        session().setUserId(userId);
    }

    /** The setting of that MetricType ordinal if one was set, else defValue. */
    @Override
    public int queryInt(int key, int defValue) {
        MetricType type = metric(key);
        return type != null && type.isSet() ? (int) type.getValue() : defValue;
    }

    @Override
    public void updateInt(int key, int newValue) {
        MetricType type = metric(key);
        if (type != null) {
            type.setValue(newValue);
        }
    }

    /**
     * Counts the event (12) and hands it to EventManager: a non-persistent one as an instant
     * upload (14), else buffered, an immediate one as a forced upload.
     */
    @Override
    public void recordEvent(String module, int eventId, Bundle data, int pageType, int priority, long time,
                            boolean immediate, boolean persistent) {
        AppEvent event = new AppEvent(module, eventId, data, time, pageType, priority);
        count(event);
        if (persistent) {
            session().manager.enqueueEvent(event, immediate);
        } else {
            sendNow(event, immediate);
        }
    }

    /** Counts the event (12) and uploads it at once on its own (14). */
    @Override
    public void recordEventNow(String module, int eventId, Bundle data, int pageType, int priority, long time,
                               boolean immediate, boolean persistent) {
        AppEvent event = new AppEvent(module, eventId, data, time, pageType, priority);
        count(event);
        sendNow(event, immediate);
    }

    private static void count(AppEvent event) {
        Bundle name = new Bundle();
        name.putString("b_k_e_n", event.moduleName + "_" + event.eventId);
        session().send(12, name);
    }

    private static void sendNow(AppEvent event, boolean immediate) {
        Bundle data = new Bundle();
        data.putParcelable("b_k_e_d", EventEnvelope.create(event, event.moduleName,
                EventManager.chooseStrategy(event, immediate)));
        session().send(14, data);
    }

    @Override
    public void addListener(AnalyticsCallback callback) {
        session().addListener(callback);
    }

    @Override
    public void removeListener(AnalyticsCallback callback) {
        session().removeListener(callback);
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        SdkUtils.setDebugMode(isDebug);
    }

    @Override
    public long queryLong(int key) {
        MetricType type = metric(key);
        return type != null ? type.getLong() : 0L;
    }

    @Override
    public boolean isFlagSet(int flag) {
        MetricType type = metric(flag);
        return type != null && type.getBoolean();
    }

    @Override
    public boolean isEnabled() {
        return Prefs.getBoolean("r_e", true);
    }

    @Override
    public void setEnabled(boolean isEnable) {
        Prefs.putBoolean("r_e", isEnable);
    }

    /** Whether the session is set up. */
    @Override
    public boolean isReady() {
        return session().enabled;
    }

    private static MetricType metric(int ordinal) {
        MetricType[] types = MetricType.values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
    }
}
