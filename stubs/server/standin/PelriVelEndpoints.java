/*
 * Stand-in server endpoints for the anti-cheat part (org.pelrivel): the behaviour check
 * (org.welmero.request.BehaviorRequest, type 0x5C) and the REG report
 * (org.welmero.data.schema.register.RegisterRequest, type 6) sent to the register url the
 * activation answer hands out. Both use the org.zeus wire format and are answered with a table
 * {0: result (int, 0 = ok), 1: id of the check answered (string; none for a report)}.
 */
package standin;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PelriVelEndpoints {
    public static final String CHECK = "/v1/r/rb";
    public static final String REGISTER = URI.create(NeptuneEndpoints.REGISTER_URL).getPath();

    /** A REG report as the stand-in read it. */
    public static final class Report {
        public final String kiid;
        /** The ids of the client info, the device id first. */
        public final List<String> deviceIds = new ArrayList<>();
        public final Map<String, String> thirdIds = new HashMap<>();
        public final Map<String, String> extras = new HashMap<>();

        Report(NeptuneEndpoints.Node report) {
            kiid = report.need(3);
            NeptuneEndpoints.Node client = report.child(0);
            for (int i = 0; i < client.size(7); i++) {
                deviceIds.add(client.strAt(7, i));
            }
            if (deviceIds.isEmpty() || report.i64(1) <= 0) {
                throw new IllegalArgumentException("no device ids or time");
            }
            for (int i = 0; i < report.size(4); i++) {
                thirdIds.put(report.at(4, i).need(0), report.at(4, i).need(1));
            }
            for (int i = 0; i < report.size(2); i++) {
                extras.put(report.at(2, i).need(0), report.at(2, i).need(1));
            }
        }
    }

    /** The REG reports received, oldest first. */
    public static final List<Report> reports = new CopyOnWriteArrayList<>();

    private PelriVelEndpoints() {
    }

    static void register(StandIn standIn) {
        standIn.route(CHECK, PelriVelEndpoints::check);
        standIn.route(REGISTER, PelriVelEndpoints::report);
    }

    /** Answers a check that carries the device's ids and named behaviours with its own id. */
    private static StandIn.Answer check(StandIn.Received request) throws IOException {
        NeptuneEndpoints.Frame frame = new NeptuneEndpoints.Frame(request.body);
        if (frame.type != 0x5C || frame.body.child(1).size(7) == 0 || frame.body.size(2) == 0) {
            throw new IllegalArgumentException("not a behaviour check");
        }
        for (int i = 0; i < frame.body.size(2); i++) {
            frame.body.at(2, i).need(0);
        }
        return answer(frame.body.need(0));
    }

    private static StandIn.Answer report(StandIn.Received request) throws IOException {
        NeptuneEndpoints.Frame frame = new NeptuneEndpoints.Frame(request.body);
        if (frame.type != 6) {
            throw new IllegalArgumentException("request type " + frame.type);
        }
        reports.add(new Report(frame.body));
        return answer(null);
    }

    private static StandIn.Answer answer(String id) {
        FlatBufferBuilder b = new FlatBufferBuilder(64);
        int idOffset = id != null ? b.createString(id) : 0;
        b.startTable(2);
        b.addOffset(1, idOffset, 0);
        b.addInt(0, 0, -1);
        b.finish(b.endTable());
        return new StandIn.Answer(200, b.sizedByteArray());
    }
}
