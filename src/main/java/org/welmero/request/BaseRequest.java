package org.welmero.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.installreferrer.api.ReferrerDetails;

import core.profile.ProfileTable;
import core.table.ReferrerInfo;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.io.VersionedAssetReader;
import org.tellatix.Lausanne;
import org.welmero.extention.PlanetNeptune;
import org.welmero.extention.ReferrerStore;
import org.welmero.receiver.InstallReferrerListener;
import org.zeus.BufferConfig;
import org.zeus.protocol.Challenge;
import org.zeus.protocol.NetRequest;

public abstract class BaseRequest extends NetRequest {

    protected long lastRequestTime;

    public BaseRequest(Context ctx, String tag) {
        super(ctx, tag);
    }

    @Override
    public final List<String> getIdentifiers(Context context) {
        return DeviceIdentity.getIdentifiers(context);
    }

    @Override
    public final byte[] getSignatureHash() {
        return Lausanne.getInstance().getSignatureHash();
    }

    @Override
    public final String getClientId(Context context) {
        String id = DeviceIdentity.getClientId(context);

        if (TextUtils.isEmpty(id)) {
            id = getFallbackId();
        }

        return id;
    }

    @Override
    public final String getLocale(Context context) {
        return DeviceIdentity.getLocale(context);
    }

    @Override
    public final String getOldClientId() {
        return PlanetNeptune.getInstance().config.getOldClientID();
    }

    @Override
    public final String getAndroidId(Context context) {
        return DeviceIdentity.getAndroidId(context);
    }

    @Override
    protected final boolean isPad() {
        return PlanetNeptune.getInstance().config.isPad();
    }

    @Override
    public final String getFakeIp() {
        return PlanetNeptune.getInstance().config.getFakeIp();
    }

    @Override
    public byte getApiVersion() {
        return 5;
    }

    @Override
    protected BufferConfig createBufferConfig() {
        BufferConfig buffer = BufferConfig.create();
        buffer.setBufferSize(1024);
        return buffer;
    }

    protected String getFallbackId() {
        return null;
    }

    protected final void updateRequestTime() {
        lastRequestTime = System.currentTimeMillis() / 1000;
    }

    protected final ProfileTable readCachedProfile() {
        ByteBuffer bytes = VersionedAssetReader.readAsset(context, "");
        return (bytes != null) ? ProfileTable.fromBuffer(bytes) : null;
    }

    protected final Challenge createChallenge() {
        String challenge = null;
        ProfileTable profile = readCachedProfile();
        if (profile != null) {
            challenge = profile.getChallenge();
        } else {
            // no cached profile: the challenge stays empty
            PlanetNeptune.getInstance().config.getBackupProfile();
            challenge = "";
        }

        byte[] byteArray = Base64.decode(challenge, Base64.NO_WRAP);
        return new Challenge((byte) 1, byteArray);
    }

    protected static int buildReferrerInfo(Context context, com.google.flatbuffers.FlatBufferBuilder beeBuilder) {
        ReferrerDetails referrerDetails = InstallReferrerListener.getCachedDetails();
        String rawReferrer = "";
        long clickTime = 0L;
        long installTime = 0L;

        if (referrerDetails != null) {
            rawReferrer = referrerDetails.getInstallReferrer();
            clickTime = referrerDetails.getReferrerClickTimestampSeconds();
            installTime = referrerDetails.getInstallBeginTimestampSeconds();
        }

        String[] chInfoArray = ReferrerStore.getReferrerList(context);
        int chInfo = 0;
        if (chInfoArray != null) {
            int[] chInfoIndexArray = new int[chInfoArray.length];
            for (int i = 0; i < chInfoIndexArray.length; i++) {
                chInfoIndexArray[i] = beeBuilder.createString(chInfoArray[i]);
            }
            chInfo = ReferrerInfo.createChannelsVector(beeBuilder, chInfoIndexArray);
        }

        int encodedRawReferrer = beeBuilder.createString(rawReferrer);
        return ReferrerInfo.createReferrerInfo(beeBuilder, encodedRawReferrer, clickTime, installTime, chInfo);
    }

    protected static String createNonce() {
        long now = System.currentTimeMillis();
        byte[] raw = String.valueOf(now).getBytes();

        // XOR
        byte key = (byte) new Random(now).nextInt(128);
        for (int i = 0; i < raw.length; ++i) {
            raw[i] = (byte) (raw[i] ^ key);
        }

        byte[] data = new byte[raw.length + 1];
        System.arraycopy(raw, 0, data, 0, raw.length);
        data[data.length - 1] = key;

        // base64
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP | Base64.NO_PADDING);

        // count lowercase
        int lowers = 0;
        for (int i = 0, len = base64.length(); i < len; ++i) {
            char c = base64.charAt(i);
            if (c > '`' && c < '{')
                lowers++;
        }

        return String.format("", base64, lowers > 15 ? 15 : lowers);
    }

}
