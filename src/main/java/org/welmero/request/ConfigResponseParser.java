/*
 * Turns the FlatBuffers ActivationResponse into a ServerResponse for the activation of one app id.
 * ResponseParser.parseResponse hands the answer bytes to parse. A non-zero result gives null,
 * which RequestTask counts as a rejected answer, while result 0 copies the answer's fields across.
 */
package org.welmero.request;

import android.content.Context;
import android.util.Log;

import core.query.ActivationResponse;

import java.nio.ByteBuffer;

import org.welmero.DebugFlags;
import org.welmero.model.ServerResponse;

/**
 * Reads the activation answer into a ServerResponse whose type is the request's app id. An answer
 * whose result is not 0 gives null.
 */
public final class ConfigResponseParser extends ResponseParser<ServerResponse> {
    /**
     * Becomes the ServerResponse's type, so the listeners can tell which activation it answers.
     */
    private final String appId;

    public ConfigResponseParser(Context context, String appId) {
        super(context);
        this.appId = appId;
    }

    @Override
    protected final ServerResponse parse(ByteBuffer data) {
        ActivationResponse answer = ActivationResponse.fromBuffer(data);
        // This log, shown only when DebugFlags.DEBUG is set, runs before the result check, so
        // rejected answers are logged too.
        if (DebugFlags.DEBUG) {
            Log.i("neptune", "activation " + appId + ": result = " + answer.getResult() + ", " + answer.getMessage());
        }
        if (answer.getResult() != 0) {
            return null;
        }
        // resultFlags is left at 0 here, because applyConfig sets it later.
        ServerResponse response = new ServerResponse(appId);
        response.clientId = answer.getClientId();
        response.androidId = answer.getAndroidId();
        response.countryCode = answer.getCountryCode();
        response.locale = answer.getLocale();
        response.simOperator = answer.getSimOperator();
        response.heartbeatTimeout = answer.getHeartbeatTimeout();
        response.downloadUrl = answer.getDownloadUrl();
        response.flags = answer.getFlags();
        response.registerUrl = answer.getRegisterUrl();
        response.secondaryDelay = answer.getSecondaryDelay();
        return response;
    }
}
