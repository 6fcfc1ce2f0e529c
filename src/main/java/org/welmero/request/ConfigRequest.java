package org.welmero.request;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import core.query.ActivationQuery;

import org.welmero.extention.PlanetNeptune;
import org.welmero.model.BackupProfile;
import org.welmero.util.HostHelper;
import org.zeus.protocol.FlatTable;

/**
 * The activation request (type 0x5A), sent to the backup profile's activate host and path. Its
 * body is a core.query.ActivationQuery.
 */
public final class ConfigRequest extends BaseRequest {
    private final String appId;
    private final String appKey;

    /** The periodic activation, app id "auto". */
    public ConfigRequest(Context context) {
        this(context, "auto", null);
    }

    /**
     * appId says what caused it ("start", "home", "referrer", "auto"); appKey goes with it, e.g.
     * the referrer, and may be null.
     */
    public ConfigRequest(Context context, String appId, String appKey) {
        super(context, "activate");
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public final byte getRequestType() {
        return (byte) 0x5A;
    }

    @Override
    public final String getUrl() {
        BackupProfile profile = PlanetNeptune.getInstance().config.getBackupProfile();
        return HostHelper.withScheme(profile.activateHost, 1) + profile.activatePath;
    }

    @Override
    public final boolean buildBody(FlatBufferBuilder builder) {
        int challenge = buildChallenge(builder, createChallenge());
        int clientInfo = buildClientInfo(builder);
        int referrer = buildReferrerInfo(context, builder);
        builder.finish(ActivationQuery.createActivationQuery(builder, challenge, clientInfo, FlatTable.string(builder, appId),
                FlatTable.string(builder, appKey), referrer));
        updateRequestTime();
        return true;
    }
}
