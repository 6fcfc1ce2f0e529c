/*
 * Stand-in server endpoints for Neptune: activation, module profile and file downloads.
 * Requests use the org.zeus wire format (see org.zeus.protocol.NetRequest): api version byte,
 * request type byte, header length int, header, then a FlatBuffers body whose fields are numbered
 * as the tables' javadoc says (core.query.ActivationQuery, core.query.ProfileQuery,
 * core.table.ClientInfo). Answers are finished FlatBuffers buffers.
 */
package standin;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import org.zeus.protocol.FlatTable;

/**
 * Parses each request frame (a type byte, a header, then a FlatBuffers body), rejects a frame of
 * the wrong type, and answers with a finished FlatBuffers buffer. Activation hands out one random
 * client id and 16-hex-digit android id for the first device id a request carries, and records the
 * app id. A profile request answers each asked module found in modules.properties, at the asked
 * version plus one. A file request answers a body made from the name.
 */
public final class NeptuneEndpoints {
    static final String ACTIVATE = "/v1/r/ra";
    static final String PROFILE = "/v2/c/u";
    static final String FILES = "/files/";
    static final String REGISTER_URL = "http://analytics-update.telemetry.example/v1/reg";
    /** Seconds before the secondary activation step; a test may lower it. */
    public static volatile long secondaryDelay = 30;
    /** The app id ("start", "auto", "home", "referrer") of each activation request, oldest first. */
    public static final List<String> activations = new CopyOnWriteArrayList<>();

    /** Client id and android id handed out, by the device id a request carried first. */
    private static final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private NeptuneEndpoints() {
    }

    static void register(StandIn standIn) {
        standIn.route(ACTIVATE, NeptuneEndpoints::activate);
        standIn.route(PROFILE, NeptuneEndpoints::profile);
        standIn.route(FILES, NeptuneEndpoints::file);
    }

    /** Field access to a received table. */
    static final class Node extends FlatTable {
        static Node of(ByteBuffer buffer) {
            return root(new Node(), buffer);
        }

        String need(int n) {
            String s = string(n);
            if (s == null) {
                throw new IllegalArgumentException("field " + n + " missing");
            }
            return s;
        }

        long i64(int n) {
            return longField(n, 0L);
        }

        int size(int n) {
            return count(n);
        }

        String strAt(int n, int i) {
            return stringAt(n, i);
        }

        Node at(int n, int i) {
            return tableAt(new Node(), n, i);
        }

        Node child(int n) {
            Node child = tableIn(new Node(), n);
            if (child == null) {
                throw new IllegalArgumentException("table " + n + " missing");
            }
            return child;
        }
    }

    /** A received request in the wire format: its header and body. */
    static final class Frame {
        final byte type;
        final byte[] header;
        final Node body;

        Frame(byte[] data) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            in.readByte();
            type = in.readByte();
            header = new byte[in.readInt()];
            in.readFully(header);
            byte[] rest = in.readAllBytes();
            if (rest.length < 8) {
                throw new IllegalArgumentException("no body");
            }
            body = Node.of(ByteBuffer.wrap(rest));
        }
    }

    private static Frame frame(StandIn.Received request, int type) throws IOException {
        Frame frame = new Frame(request.body);
        if (frame.type != (byte) type) {
            throw new IllegalArgumentException("request type " + frame.type);
        }
        return frame;
    }

    private static StandIn.Answer activate(StandIn.Received request) throws IOException {
        Node query = frame(request, 0x5A).body;
        String appId = query.need(2);
        Node client = query.child(1);
        if (client.size(7) == 0) {
            throw new IllegalArgumentException("no device ids");
        }
        String locale = client.need(5);
        String[] ids = devices.computeIfAbsent(client.strAt(7, 0),
                device -> new String[]{UUID.randomUUID().toString(), String.format("%016x", random.nextLong())});
        int split = locale.indexOf('_');
        String country = split >= 0 ? locale.substring(split + 1) : "";

        FlatBufferBuilder b = new FlatBufferBuilder(256);
        int message = b.createString("ok");
        int clientId = b.createString(ids[0]);
        int androidId = b.createString(ids[1]);
        int countryCode = b.createString(country);
        int localeOffset = b.createString(locale);
        int registerUrl = b.createString(REGISTER_URL);
        b.startTable(12);
        b.addLong(11, secondaryDelay, 0L);
        b.addOffset(10, registerUrl, 0);
        b.addInt(7, 3600, 0);
        b.addOffset(5, localeOffset, 0);
        b.addOffset(4, countryCode, 0);
        b.addOffset(3, androidId, 0);
        b.addOffset(2, clientId, 0);
        b.addOffset(1, message, 0);
        b.addInt(0, 0, -1);
        b.finish(b.endTable());
        activations.add(appId);
        return new StandIn.Answer(200, b.sizedByteArray());
    }

    /**
     * The header must be the CRC32 of the client's package name and its version code; each asked
     * module found in modules.properties is answered with its values at the version asked plus one.
     */
    private static StandIn.Answer profile(StandIn.Received request) throws IOException {
        Frame frame = frame(request, 0x5B);
        CRC32 crc = new CRC32();
        crc.update(frame.body.child(1).need(0).getBytes(StandardCharsets.UTF_8));
        if (frame.header.length != 8 || ByteBuffer.wrap(frame.header).getInt() != (int) crc.getValue()) {
            throw new IllegalArgumentException("bad header");
        }
        Node asked = frame.body.child(2);
        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/modules.properties"))) {
            config.load(reader);
        }

        FlatBufferBuilder b = new FlatBufferBuilder(512);
        List<Integer> modules = new ArrayList<>();
        for (int i = 0; i < asked.size(1); i++) {
            Node module = asked.at(1, i);
            String name = module.need(0);
            List<Integer> keys = new ArrayList<>();
            List<Integer> values = new ArrayList<>();
            for (String property : config.stringPropertyNames()) {
                if (property.startsWith(name + ".")) {
                    keys.add(b.createString(property.substring(name.length() + 1)));
                    values.add(b.createString(config.getProperty(property)));
                }
            }
            if (keys.isEmpty()) {
                continue;
            }
            int keyVector = b.createVectorOfTables(keys.stream().mapToInt(Integer::intValue).toArray());
            int valueVector = b.createVectorOfTables(values.stream().mapToInt(Integer::intValue).toArray());
            int nameOffset = b.createString(name);
            b.startTable(5);
            b.addLong(1, module.i64(1) + 1, 0L);
            b.addOffset(4, valueVector, 0);
            b.addOffset(3, keyVector, 0);
            b.addInt(2, 1800, 0);
            b.addOffset(0, nameOffset, 0);
            modules.add(b.endTable());
        }
        int moduleVector = b.createVectorOfTables(modules.stream().mapToInt(Integer::intValue).toArray());
        b.startTable(1);
        b.addOffset(0, moduleVector, 0);
        int list = b.endTable();
        int message = b.createString("ok");
        b.startTable(5);
        b.addLong(1, 1L, 0L);
        b.addOffset(4, list, 0);
        b.addOffset(2, message, 0);
        b.addInt(0, 0, -1);
        b.addByte(3, (byte) 1, 0);
        b.finish(b.endTable());
        return new StandIn.Answer(200, b.sizedByteArray());
    }

    /** GET /files/&lt;name&gt;: a body made from the name. */
    private static StandIn.Answer file(StandIn.Received request) {
        String name = request.path.substring(FILES.length());
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            throw new IllegalArgumentException("bad file name");
        }
        return new StandIn.Answer(200, ("file " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
