package core.query;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of one module asked for. Fields: 0 name (string), 1 version the client has
 * (long).
 */
public final class ModuleRequest {

    private ModuleRequest() {
    }

    public static int createModuleRequest(FlatBufferBuilder builder, int name, long version) {
        builder.startTable(2);
        builder.addLong(1, version, 0L);
        builder.addOffset(0, name, 0);
        return builder.endTable();
    }
}
