/*
 * Packs one module's remote config into a Parcel and back. writeToParcel writes module, version
 * and values in that order, and CREATOR reads them in the same order, so any change to one must be
 * made to the other too.
 */
package org.welmero.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A module's remote config as the profile server sent it: the module, its version and its values
 * (String by key).
 */
public final class RemoteConfig implements Parcelable {
    public final String module;
    public final long version;
    public final Bundle values;

    public RemoteConfig(String module, long version, Bundle values) {
        this.module = module;
        this.version = version;
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(module);
        out.writeLong(version);
        out.writeBundle(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteConfig> CREATOR = new Creator<RemoteConfig>() {
        @Override
        public RemoteConfig createFromParcel(Parcel in) {
            // readBundle is given this class's loader, which the Bundle uses when it unpacks its
            // values on the receiving side.
            return new RemoteConfig(in.readString(), in.readLong(), in.readBundle(RemoteConfig.class.getClassLoader()));
        }

        @Override
        public RemoteConfig[] newArray(int size) {
            return new RemoteConfig[size];
        }
    };
}
