package core.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.TaskExecutor;
import core.sync.ConfigSync;
import org.apache.commons.io.IOUtils;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.EventLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.SessionInfo;

/**
 * Sends uploads to the analytics server. The wire format, the one place it is defined:
 *
 * <p>Every upload is one https POST, Content-Type "application/octet-stream". Events and instant
 * events go to {@code config.getServerUrl()}, session status bundles to
 * {@code config.getAdvertisementServerUrl()}. The body is written with DataOutputStream
 * (big-endian numbers, strings in writeUTF's modified UTF-8):
 * <pre>
 *   int     1                 format version
 *   values  client            "cid" client id, "ocid" old client id, "ch" channel, "vn" version
 *                             name, "tags" the tags joined by ",", "brand_a"; for a stored
 *                             session also "s_id" and "s_k" (its id and key)
 *   values  status            the status bundle of a session upload; no entries otherwise
 *   int     n                 number of events, then n times:
 *           UTF module, int event id, long time (epoch ms), UTF strategy id, UTF user id
 *           ("" when none), values (the event's bundle)
 *
 *   values := int count, then count times: UTF key, byte type, value by type:
 *             'N' null (nothing follows), 'S' UTF, 'I' int, 'J' long, 'Z' boolean,
 *             'D' double, 'F' float; any other value goes as 'S' of its String.valueOf.
 * </pre>
 * The server answers 200 with the number of events it kept, as decimal text. An upload reports 0
 * when the answer is 200 and counts every event sent, NETWORK_ERROR when the request fails on the
 * way, REFUSED when the server answers another status, UNCONFIRMED when the answer does not count
 * the events sent, NOT_BUILT when the body cannot be made, and BUSY when another upload holds
 * the uploader. The stored events keep their values in the same "values" form.
 */
public final class NetworkUploader {
    public static final int NETWORK_ERROR = -2;
    public static final int REFUSED = -3;
    public static final int UNCONFIRMED = -4;
    public static final int NOT_BUILT = -5;
    public static final int BUSY = -11;
    static final int FORMAT_VERSION = 1;
    static final int TIMEOUT_MILLIS = 15000;
    private static final NetworkUploader INSTANCE = new NetworkUploader();

    /** Set while an upload of stored events or of the session bundle is in flight. */
    public final AtomicBoolean uploading = new AtomicBoolean(false);

    private NetworkUploader() {
    }

    public static NetworkUploader getInstance() {
        return INSTANCE;
    }

    public interface UploadCallback {
        /** @param result 0 on success, else a failure code */
        void onResult(int result);
    }

    /**
     * Takes the uploader and sends the events in the background. The result is reported on the
     * calling thread's looper when it has one, after the caller's current work. The caller
     * releases the uploader, except after BUSY.
     */
    public void upload(final List<AppEvent> events, final AnalyticsConfig config, final SessionInfo session,
                       final UploadCallback callback) {
        final Looper looper = Looper.myLooper();
        final String url = config.getServerUrl();
        if (!uploading.compareAndSet(false, true)) {
            report(looper, callback, BUSY);
            return;
        }
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                report(looper, callback, send(url, config, session, null, events));
            }
        });
    }

    private static void report(Looper looper, final UploadCallback callback, final int result) {
        if (looper != null) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        } else {
            callback.onResult(result);
        }
    }

    public void release() {
        uploading.set(false);
    }

    /** Posts one upload on the calling thread and answers its result code. */
    public int send(String url, EventLogger client, SessionInfo session, Bundle status, List<AppEvent> events) {
        byte[] body;
        try {
            body = encode(client, session, status, events);
        } catch (Exception e) {
            return NOT_BUILT;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return REFUSED;
            }
            String answer;
            try (InputStream in = connection.getInputStream()) {
                answer = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8).trim();
            }
            return answer.equals(String.valueOf(events.size())) ? 0 : UNCONFIRMED;
        } catch (IOException e) {
            return NETWORK_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static byte[] encode(EventLogger client, SessionInfo session, Bundle status, List<AppEvent> events)
            throws IOException {
        Bundle header = new Bundle();
        if (client != null) {
            String oldClientId = client.getOldClientID();
            List<String> tags = client.getTags();
            header.putString("cid", client.getClientID());
            header.putString("ocid", oldClientId != null ? oldClientId : ConfigSync.getOldClientId(AlexManager.getContext()));
            header.putString("ch", client.getChannel());
            header.putString("vn", client.getVersionName());
            header.putString("tags", tags != null ? TextUtils.join(",", tags) : null);
            header.putBoolean("brand_a", client.isBrandWithA());
        }
        if (session != null) {
            header.putLong("s_id", session.sessionId);
            header.putString("s_k", session.key);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(FORMAT_VERSION);
        writeValues(out, header);
        writeValues(out, status);
        out.writeInt(events.size());
        for (AppEvent event : events) {
            out.writeUTF(event.moduleName);
            out.writeInt(event.eventId);
            out.writeLong(event.time);
            out.writeUTF(event.getStrategyId() != null ? event.getStrategyId() : "");
            out.writeUTF(event.userId != null ? event.userId : "");
            writeValues(out, event.values);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** Writes a bundle in the "values" form above; a null bundle has no entries. */
    public static void writeValues(DataOutputStream out, Bundle values) throws IOException {
        Set<String> keys = values != null ? values.keySet() : Collections.<String>emptySet();
        out.writeInt(keys.size());
        for (String key : keys) {
            Object value = values.get(key);
            out.writeUTF(key);
            if (value == null) {
                out.writeByte('N');
            } else if (value instanceof Integer) {
                out.writeByte('I');
                out.writeInt((Integer) value);
            } else if (value instanceof Long) {
                out.writeByte('J');
                out.writeLong((Long) value);
            } else if (value instanceof Boolean) {
                out.writeByte('Z');
                out.writeBoolean((Boolean) value);
            } else if (value instanceof Double) {
                out.writeByte('D');
                out.writeDouble((Double) value);
            } else if (value instanceof Float) {
                out.writeByte('F');
                out.writeFloat((Float) value);
            } else {
                out.writeByte('S');
                out.writeUTF(String.valueOf(value));
            }
        }
    }

    /** Reads a bundle written by writeValues. */
    public static Bundle readValues(DataInputStream in) throws IOException {
        Bundle values = new Bundle();
        for (int i = in.readInt(); i > 0; i--) {
            String key = in.readUTF();
            byte type = in.readByte();
            switch (type) {
                case 'N': values.putString(key, null); break;
                case 'S': values.putString(key, in.readUTF()); break;
                case 'I': values.putInt(key, in.readInt()); break;
                case 'J': values.putLong(key, in.readLong()); break;
                case 'Z': values.putBoolean(key, in.readBoolean()); break;
                case 'D': values.putDouble(key, in.readDouble()); break;
                case 'F': values.putFloat(key, in.readFloat()); break;
                default: throw new IOException("unknown value type " + type);
            }
        }
        return values;
    }
}
