package org.welmero.request;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import org.zeus.BufferConfig;

/**
 * A report to the anti-cheat server, sent like any request through PlanetNeptune.request: its
 * job type is the request type, its body is what doJob builds (the report's table, whose common
 * info is the client info) and it goes to getRegisterUrl().
 */
public abstract class ReportRequest extends BaseRequest {
    private final BufferConfig bufferConfig;

    /** tag names the report (e.g. "REG"); a null bufferConfig keeps BaseRequest's. */
    public ReportRequest(Context context, String tag, BufferConfig bufferConfig) {
        super(context, tag);
        this.bufferConfig = bufferConfig;
    }

    /** Builds and finishes the report; false when there is nothing to report. */
    public abstract boolean doJob(FlatBufferBuilder builder);

    public abstract byte getJobType();

    public abstract String getRegisterUrl();

    protected final int createCommonInfo(FlatBufferBuilder builder) {
        return buildClientInfo(builder);
    }

    /** Marks the report built. */
    protected final void finishRequest() {
        updateRequestTime();
    }

    @Override
    protected final BufferConfig createBufferConfig() {
        return bufferConfig != null ? bufferConfig : super.createBufferConfig();
    }

    @Override
    public final boolean buildBody(FlatBufferBuilder builder) {
        return doJob(builder);
    }

    @Override
    public final byte getRequestType() {
        return getJobType();
    }

    @Override
    public final String getUrl() {
        return getRegisterUrl();
    }
}
