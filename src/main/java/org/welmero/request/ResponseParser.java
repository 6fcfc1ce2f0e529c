package org.welmero.request;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Reads the answer to a request. RequestTask counts a null or Boolean.FALSE result as a rejected
 * answer.
 */
public abstract class ResponseParser<T> {
    protected final Context context;
    /** The request being answered, set before parse runs. */
    protected Object request;

    public ResponseParser(Context context) {
        this.context = context;
    }

    protected abstract T parse(ByteBuffer data);

    /** Parses the answer to request. */
    public final T parseResponse(Object request, ByteBuffer data) {
        this.request = request;
        return parse(data);
    }
}
