package org.welmero.request;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.Map;
import java.util.UUID;

import org.welmero.extention.PlanetNeptune;
import org.welmero.model.BackupProfile;
import org.welmero.util.HostHelper;

/**
 * The anti-cheat behaviour check (type 0x5C), sent to the activate host at /v1/r/rb. Its body is
 * a table {0: id (string), 1: client info, 2: behaviours ([{0: name (string), 1: count (int)}])}.
 * Without behaviours there is nothing to check and nothing is sent.
 */
public final class BehaviorRequest extends BaseRequest {
    /** This check's id; the answer names it. */
    public final String id = UUID.randomUUID().toString();
    private final Map<String, Integer> behaviors;

    public BehaviorRequest(Context context, Map<String, Integer> behaviors) {
        super(context, "anti");
        this.behaviors = behaviors;
    }

    @Override
    public final byte getRequestType() {
        return (byte) 0x5C;
    }

    @Override
    public final String getUrl() {
        BackupProfile profile = PlanetNeptune.getInstance().config.getBackupProfile();
        return HostHelper.withScheme(profile.activateHost, 1) + "/v1/r/rb";
    }

    @Override
    public final boolean buildBody(FlatBufferBuilder builder) {
        if (behaviors == null || behaviors.isEmpty()) {
            return false;
        }
        int[] entries = new int[behaviors.size()];
        int i = 0;
        for (Map.Entry<String, Integer> behavior : behaviors.entrySet()) {
            int name = builder.createString(behavior.getKey());
            builder.startTable(2);
            builder.addInt(1, behavior.getValue(), 0);
            builder.addOffset(0, name, 0);
            entries[i++] = builder.endTable();
        }
        int list = builder.createVectorOfTables(entries);
        int clientInfo = buildClientInfo(builder);
        int checkId = builder.createString(id);
        builder.startTable(3);
        builder.addOffset(2, list, 0);
        builder.addOffset(1, clientInfo, 0);
        builder.addOffset(0, checkId, 0);
        builder.finish(builder.endTable());
        updateRequestTime();
        return true;
    }
}
