package org.zenlatec.analytics.biz;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

import org.obvabex.common.util.PackageUtils;
import org.obvabex.core.net.NetworkUtils;
import org.zenlatec.analytics.AlexConstants;

/**
 * The SDK's own events, logged under module "alex" through the service like any other event.
 * Diagnostic codes (3, 4: the service could not be reached; 7: uploads blocked; negative: an
 * instant upload failed) are only counted; flush() sends them with the heartbeat.
 */
public final class EventLog {
    public static final String MODULE = "alex";
    /** The figures of one network request. */
    public static final int REQUEST_STATS = 67253109;
    /** The heartbeat, the event a session start also sends. */
    public static final int HEARTBEAT = 67301493;
    private static final EventLog INSTANCE = new EventLog(null);
    private static final Map<Integer, Integer> codes = new TreeMap<>();

    private final Bundle extras;

    private EventLog(Bundle extras) {
        this.extras = extras;
    }

    public static EventLog get() {
        return INSTANCE;
    }

    public static void record(int code) {
        synchronized (codes) {
            Integer count = codes.get(code);
            codes.put(code, count != null ? count + 1 : 1);
        }
    }

    /** Logs the figures of one network request that StatsDispatcher reported. */
    public static void record(String module, String action, long duration, long requestBytes, long responseBytes,
                              String result, String host, int statusCode, String errorType, String protocol,
                              String serverIp, int retryCount, int networkType, String traceId, String extra) {
        Bundle stats = new Bundle();
        stats.putString("module_s", module);
        stats.putString("action_s", action);
        stats.putLong("duration_l", duration);
        stats.putLong("request_bytes_l", requestBytes);
        stats.putLong("response_bytes_l", responseBytes);
        stats.putString("result_s", result);
        stats.putString("host_s", host);
        stats.putInt("status_code_l", statusCode);
        stats.putString("error_s", errorType);
        stats.putString("protocol_s", protocol);
        stats.putString("server_ip_s", serverIp);
        stats.putInt("retry_count_l", retryCount);
        stats.putInt("network_type_l", networkType);
        stats.putString("trace_id_s", traceId);
        stats.putString("extra_s", extra);
        get().log(REQUEST_STATS, stats);
    }

    /** Logs an SDK event; dropped when the service cannot be reached. */
    public void log(int eventId, Bundle values) {
        try {
            CrossProcessService service = AlexManager.getRemoteService(AlexManager.getContext());
            if (service != null) {
                service.recordEvent(MODULE, eventId, values, 0, AlexConstants.Priority.DEFAULT - 1,
                        System.currentTimeMillis(), false, true);
            }
        } catch (Exception ignore) {
        }
    }

    /** A new event under construction. */
    public EventLog builder() {
        return new EventLog(new Bundle());
    }

    /** Adds the app's version code ("vc") and the network type ("network_type"). */
    public EventLog withDefaults() {
        extras.putInt("vc", PackageUtils.getVersionCode(AlexManager.getContext()));
        extras.putInt("network_type", NetworkUtils.getNetworkType(AlexManager.getContext()));
        return this;
    }

    public void send(int eventId) {
        log(eventId, extras);
    }

    /**
     * Logs the heartbeat with the codes counted since the last flush ("c_<code>" = count) and
     * starts counting again.
     */
    public void flush() {
        Bundle counts = new Bundle();
        synchronized (codes) {
            for (Map.Entry<Integer, Integer> code : codes.entrySet()) {
                counts.putInt("c_" + code.getKey(), code.getValue());
            }
            codes.clear();
        }
        log(HEARTBEAT, counts);
    }
}
