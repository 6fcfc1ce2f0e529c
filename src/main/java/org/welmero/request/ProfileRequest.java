package org.welmero.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import core.backup.BackupTable;
import core.profile.ProfileTable;
import core.query.ModuleQuery;
import core.query.ModuleRequest;
import core.query.ProfileQuery;

import okhttp3.Request;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.CRC32;

import org.bridevo.util.SharedPref;
import org.bridevo.io.VersionedAssetReader;
import org.obvabex.common.util.PackageUtils;
import org.welmero.DebugFlags;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.BackupProfile;
import org.welmero.model.ModuleInfo;
import org.welmero.util.HostHelper;
import org.zeus.protocol.Challenge;

@SuppressLint("LongLogTag")
public final class ProfileRequest extends BaseRequest {

    private List<ModuleInfo> modules;

    public ProfileRequest(Context context, List<ModuleInfo> modules) {
        super(context, "core");
        this.modules = modules;
    }

    @Override
    public final void addHeaders(Request.Builder builder) {
        PlanetNeptune planetNeptune = PlanetNeptune.getInstance();
        if (planetNeptune.netPolicy.useBackupChannel()) {
            BackupProfile profile = planetNeptune.config.getBackupProfile();
            String host = profile.host;
            if (TextUtils.isEmpty(host))
                host = "";
            host = host.replace("http://", "");

            builder.header("host", host);
        }
    }

    @Override
    public final byte getRequestType() {
        return (byte) 0x5B;
    }

    @Override
    public final byte getApiVersion() {
        return 7;
    }

    @Override
    protected final String getFallbackId() {
        return createNonce();
    }

    @Override
    public final String getUrl() {
        String winterfellDomain = null;
        String path = null;

        ProfileTable profile = readCachedProfile();
        if (profile != null) {
            winterfellDomain = profile.getHost();
            int scheme = profile.getScheme();
            boolean isHTTPS = scheme > 1;

            if (PlanetNeptune.getInstance().netPolicy.useBackupChannel()) {
                ByteBuffer bytes = VersionedAssetReader.readAsset(context, "neptune_backup.p2");
                BackupTable backupTable = (bytes != null) ? BackupTable.fromBuffer(bytes) : null;
                if (backupTable != null) {
                    winterfellDomain = backupTable.getDomain(HostHelper.buildKey(3, 0));
                } else if (isHTTPS) {
                    winterfellDomain = HostHelper.withScheme(winterfellDomain, scheme);
                }
            } else {
                if (isHTTPS) {
                    winterfellDomain = HostHelper.withScheme(winterfellDomain, scheme);
                }
            }

            path = profile.getPath();
        } else {
            BackupProfile backup = PlanetNeptune.getInstance().config.getBackupProfile();
            winterfellDomain = backup.host;
            winterfellDomain = HostHelper.withScheme(winterfellDomain, 1);
            path = backup.path;
        }

        return winterfellDomain + path;
    }

    @Override
    public final void writeHeader(okio.BufferedSink buffer) {
        try {
            // CRC
            CRC32 crc32 = new CRC32();
            crc32.update(context.getPackageName().getBytes());
            buffer.writeInt((int) crc32.getValue());

            buffer.writeInt(PackageUtils.getVersionCode(context));
        } catch (IOException e) {
        }
    }

    @Override
    public final boolean buildBody(com.google.flatbuffers.FlatBufferBuilder builder) {
        if (DebugFlags.DEBUG) {
            Log.i("", "start request update profile");
        }
        Challenge challenge = createChallenge();
        int challengeOffset = buildChallenge(builder, challenge);
        int clientInfoOffset = buildClientInfo(builder);

        String token = SharedPref.getString(context, "neptune", "rc_token", "");
        int[] moduleTables = new int[modules.size()];
        for (int i = 0; i < moduleTables.length; i++) {
            ModuleInfo mod = modules.get(i);
            int modName = builder.createString(mod.name);
            moduleTables[i] = ModuleRequest.createModuleRequest(builder, modName, mod.version);
        }

        int modListOffset = 0;
        if (moduleTables.length > 0) {
            modListOffset = ModuleQuery.createModulesVector(builder, moduleTables);
        }

        int request = ProfileQuery.createProfileQuery(builder, challengeOffset, clientInfoOffset,
                ModuleQuery.createModuleQuery(builder, builder.createString(token),
                        modListOffset),
                buildReferrerInfo(context, builder));
        builder.finish(request);

        modules.toString();

        updateRequestTime();

        return true;
    }

}
