package org.zeus;

/**
 * The outcome of one request: a code and, on success, what the parser made of the answer.
 */
public final class RequestResult<T> {
    /** The server answered and the parser accepted the answer. */
    public static final int OK = 0;
    /** The server could not be reached. */
    public static final int UNREACHABLE = -1;
    /** The server answered with an HTTP status other than 200. */
    public static final int HTTP_ERROR = -2;
    /** The answer could not be parsed, or the parser rejected it. */
    public static final int BAD_ANSWER = -3;
    /** The request had nothing to send (buildBody returned false); callers count this as success. */
    public static final int NOTHING_TO_SEND = -4;

    public final int code;
    public final T data;

    public RequestResult(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
