package org.zeus.protocol;

import android.content.Context;
import android.os.Build;

import com.google.flatbuffers.FlatBufferBuilder;

import core.table.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import static org.zeus.protocol.FlatTable.string;

import okhttp3.Request;
import okio.Buffer;
import okio.BufferedSink;

import org.zeus.BufferConfig;

/**
 * A request of the SDK's own protocol, sent by {@link org.zeus.RequestTask} as an HTTP POST to
 * {@link #getUrl()} with the headers from {@link #addHeaders(Request.Builder)}.
 * <p>
 * Wire format of the POST body (integers big-endian):
 * <pre>
 *   byte   api version       getApiVersion()
 *   byte   request type      getRequestType()
 *   int    header length n
 *   n      header            what writeHeader(sink) wrote (nothing by default)
 *   rest   body              the finished FlatBuffers buffer that buildBody(builder) built
 * </pre>
 * The answer is HTTP 200 with a finished FlatBuffers buffer as its body, which the request's
 * ResponseParser reads.
 * <p>
 * Tables written here: a challenge is {0: version (byte), 1: data ([ubyte])}; the client info is
 * {@link ClientInfo}.
 */
public abstract class NetRequest {
    protected final Context context;
    private final String tag;
    private final String uid = UUID.randomUUID().toString();
    private String versionName;
    /** The app's language, e.g. "en_US", sent in the client info. */
    public String language;

    public NetRequest(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /** The module this request belongs to, reported in its RequestStats. */
    public final String getTag() {
        return tag;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** This request's own id, made when it was created. */
    public final String getUid() {
        return uid;
    }

    public abstract List<String> getIdentifiers(Context context);

    public abstract byte[] getSignatureHash();

    public abstract String getClientId(Context context);

    public abstract String getLocale(Context context);

    public abstract String getOldClientId();

    public abstract String getAndroidId(Context context);

    protected abstract boolean isPad();

    public abstract String getFakeIp();

    public abstract byte getApiVersion();

    protected abstract BufferConfig createBufferConfig();

    public abstract byte getRequestType();

    public abstract String getUrl();

    /** Builds and finishes the body; false when there is nothing to send. */
    public abstract boolean buildBody(FlatBufferBuilder builder);

    public void addHeaders(Request.Builder builder) {
    }

    public void writeHeader(BufferedSink sink) {
    }

    protected int buildChallenge(FlatBufferBuilder builder, Challenge challenge) {
        int data = builder.createByteVector(challenge.data);
        builder.startTable(2);
        builder.addOffset(1, data, 0);
        builder.addByte(0, challenge.version, 0);
        return builder.endTable();
    }

    protected int buildClientInfo(FlatBufferBuilder builder) {
        List<String> ids = getIdentifiers(context);
        int[] idOffsets = new int[ids.size()];
        for (int i = 0; i < idOffsets.length; i++) {
            idOffsets[i] = string(builder, ids.get(i));
        }
        byte[] signature = getSignatureHash();
        return ClientInfo.createClientInfo(builder, string(builder, context.getPackageName()),
                string(builder, versionName), string(builder, getClientId(context)), string(builder, getOldClientId()),
                string(builder, getAndroidId(context)), string(builder, getLocale(context)), string(builder, language),
                builder.createVectorOfTables(idOffsets), signature != null ? builder.createByteVector(signature) : 0,
                isPad(), string(builder, getFakeIp()), Build.VERSION.SDK_INT);
    }

    /** The POST body in the wire format above, or null when buildBody has nothing to send. */
    public final byte[] encode() throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder(createBufferConfig().getBufferSize());
        if (!buildBody(builder)) {
            return null;
        }
        Buffer header = new Buffer();
        writeHeader(header);
        Buffer out = new Buffer();
        out.writeByte(getApiVersion()).writeByte(getRequestType()).writeInt((int) header.size());
        out.writeAll(header);
        out.write(builder.sizedByteArray());
        return out.readByteArray();
    }
}
