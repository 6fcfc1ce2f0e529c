package org.welmero.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;

import org.welmero.DebugFlags;
import org.zeus.protocol.FlatTable;

/**
 * Reads the anti-cheat server's answer, a table {0: result (int, 0 = ok), 1: id (string, the id of
 * the check it answers; none for a report)}. It gives TRUE for result 0 naming requestId, else
 * FALSE, which RequestTask counts as a rejected answer.
 */
public final class BehaviorResponseHandler extends ResponseParser<Boolean> {
    private final String requestId;

    /** requestId is the check's id, or null for a report, which has none. */
    public BehaviorResponseHandler(Context context, String requestId) {
        super(context);
        this.requestId = requestId;
    }

    @Override
    protected final Boolean parse(ByteBuffer data) {
        Answer answer = Answer.of(data);
        if (DebugFlags.DEBUG) {
            Log.i("anti", "check " + requestId + ": result = " + answer.result() + ", " + answer.id());
        }
        return answer.result() == 0 && TextUtils.equals(requestId, answer.id());
    }

    private static final class Answer extends FlatTable {
        static Answer of(ByteBuffer data) {
            return root(new Answer(), data);
        }

        int result() {
            return intField(0, 0);
        }

        String id() {
            return string(1);
        }
    }
}
