/*
 * Stand-in server endpoints for the analytics ("Alex") uploads: events at the statistics url
 * (/v4/r/w) and session status bundles at the track url (/v4/s/w), in the format that
 * core.upload.NetworkUploader documents. Each upload is parsed and kept; the answer is the number
 * of events kept. An upload that does not parse, or has bytes left over, is answered 400.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsEndpoints {
    public static final String EVENTS_PATH = "/v4/r/w";
    public static final String STATUS_PATH = "/v4/s/w";

    /** One event as uploaded. */
    public static final class Event {
        public final String module;
        public final int id;
        public final long time;
        public final String strategy;
        public final String userId;
        public final Map<String, Object> values;

        Event(String module, int id, long time, String strategy, String userId, Map<String, Object> values) {
            this.module = module;
            this.id = id;
            this.time = time;
            this.strategy = strategy;
            this.userId = userId;
            this.values = values;
        }
    }

    /** One upload as received. */
    public static final class Upload {
        public final String path;
        public final Map<String, Object> client;
        public final Map<String, Object> status;
        public final List<Event> events;

        Upload(String path, Map<String, Object> client, Map<String, Object> status, List<Event> events) {
            this.path = path;
            this.client = client;
            this.status = status;
            this.events = events;
        }
    }

    private static final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private AnalyticsEndpoints() {
    }

    static void register(StandIn standIn) {
        standIn.route(EVENTS_PATH, AnalyticsEndpoints::answer);
        standIn.route(STATUS_PATH, AnalyticsEndpoints::answer);
    }

    /** The uploads kept so far, oldest first. */
    public static List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The events of every upload kept so far, in the order received. */
    public static List<Event> events() {
        List<Event> events = new ArrayList<>();
        for (Upload upload : uploads) {
            events.addAll(upload.events);
        }
        return events;
    }

    /** The events of the module kept so far, in the order received. */
    public static List<Event> events(String module) {
        List<Event> events = events();
        events.removeIf(event -> !module.equals(event.module));
        return events;
    }

    private static StandIn.Answer answer(StandIn.Received request) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.body));
        if (in.readInt() != 1) {
            throw new IOException("unknown format version");
        }
        Map<String, Object> client = readValues(in);
        Map<String, Object> status = readValues(in);
        List<Event> events = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) {
            events.add(new Event(in.readUTF(), in.readInt(), in.readLong(), in.readUTF(), in.readUTF(), readValues(in)));
        }
        if (in.available() > 0) {
            throw new IOException("bytes after the last event");
        }
        uploads.add(new Upload(request.path, client, status, Collections.unmodifiableList(events)));
        return new StandIn.Answer(200, String.valueOf(events.size()).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> readValues(DataInputStream in) throws IOException {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            byte type = in.readByte();
            switch (type) {
                case 'N': values.put(key, null); break;
                case 'S': values.put(key, in.readUTF()); break;
                case 'I': values.put(key, in.readInt()); break;
                case 'J': values.put(key, in.readLong()); break;
                case 'Z': values.put(key, in.readBoolean()); break;
                case 'D': values.put(key, in.readDouble()); break;
                case 'F': values.put(key, in.readFloat()); break;
                default: throw new IOException("unknown value type " + type);
            }
        }
        return values;
    }
}
