package org.zeus;

/**
 * The figures of one network request, handed to the RequestStatsListener.
 */
public final class RequestStats {
    public String module;
    public String action;
    /** Milliseconds the request waited before it was sent, or -1 when unknown. */
    public long waitTime = -1;
    /** Milliseconds from sending to the end of the response. */
    public long costTime;
    public long requestBytes;
    public long responseBytes;
    public int resultCode;
    public boolean fromCache;
    public String host;
    public int statusCode;
    public String errorType;
    public String protocol;
    public String serverIp;
    public int retryCount;
    public int networkType;
    public String traceId;
    public Object extra;
}
