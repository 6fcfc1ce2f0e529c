/*
 * Extends Activation with the rest of the activation answer, which ConfigResponseParser fills and
 * PlanetNeptune.applyConfig reads. Its parcel form is Activation's fields followed by its own. The
 * Parcel constructor calls super(in) first and then reads its fields in exactly the order
 * writeToParcel writes them, so a new field must go in at the same place in both.
 */
package org.welmero.model;

import android.os.Parcel;

/**
 * The activation answer as PlanetNeptune.applyConfig uses it. flags: bit 1 download url action,
 * bit 2 replace the android id, bit 4 replace the locale. resultFlags is set by applyConfig (bit 1:
 * the locale was replaced).
 */
public class ServerResponse extends Activation {
    /**
     * A bitmask whose bits are tested one at a time. For example, flags 5 sets bits 1 and 4, so
     * there is a download url action and the locale is replaced, while the android id is kept.
     */
    public int flags;
    public String androidId;
    public String countryCode;
    public String locale;
    public int resultFlags;
    public String clientId;
    public String simOperator;
    public int heartbeatTimeout;
    public String downloadUrl;

    public ServerResponse(String type) {
        super(type);
    }

    /**
     * super(in) must come first because the base fields lead the parcel. Reading out of order
     * would shift every later value.
     */
    protected ServerResponse(Parcel in) {
        super(in);
        flags = in.readInt();
        androidId = in.readString();
        countryCode = in.readString();
        locale = in.readString();
        resultFlags = in.readInt();
        clientId = in.readString();
        simOperator = in.readString();
        heartbeatTimeout = in.readInt();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int parcelFlags) {
        super.writeToParcel(out, parcelFlags);
        out.writeInt(flags);
        out.writeString(androidId);
        out.writeString(countryCode);
        out.writeString(locale);
        out.writeInt(resultFlags);
        out.writeString(clientId);
        out.writeString(simOperator);
        out.writeInt(heartbeatTimeout);
        out.writeString(downloadUrl);
    }

    /**
     * This CREATOR hides Activation's, so a parcel written from a ServerResponse is read back as a
     * ServerResponse and not as its base class.
     */
    public static final Creator<ServerResponse> CREATOR = new Creator<ServerResponse>() {
        @Override
        public ServerResponse createFromParcel(Parcel in) {
            return new ServerResponse(in);
        }

        @Override
        public ServerResponse[] newArray(int size) {
            return new ServerResponse[size];
        }
    };
}
