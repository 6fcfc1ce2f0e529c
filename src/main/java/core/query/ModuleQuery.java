package core.query;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of the modules a profile request asks for. Fields: 0 token (string, the
 * stored "rc_token"), 1 modules ([{@link ModuleRequest}]).
 */
public final class ModuleQuery {

    private ModuleQuery() {
    }

    public static int createModulesVector(FlatBufferBuilder builder, int[] data) {
        return builder.createVectorOfTables(data);
    }

    public static int createModuleQuery(FlatBufferBuilder builder, int token, int modules) {
        builder.startTable(2);
        builder.addOffset(1, modules, 0);
        builder.addOffset(0, token, 0);
        return builder.endTable();
    }
}
