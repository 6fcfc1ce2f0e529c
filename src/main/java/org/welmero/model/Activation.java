package org.welmero.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the listeners learn of an activation. type is the app id of the request that caused it
 * ("start", "auto", "home", "referrer"). registerUrl and secondaryDelay (seconds) start the
 * secondary (anti-cheat registration) step.
 */
public class Activation implements Parcelable {
    public String type;
    public String registerUrl;
    public long secondaryDelay;

    public Activation(String type) {
        this.type = type;
    }

    protected Activation(Parcel in) {
        type = in.readString();
        registerUrl = in.readString();
        secondaryDelay = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(registerUrl);
        out.writeLong(secondaryDelay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Activation> CREATOR = new Creator<Activation>() {
        @Override
        public Activation createFromParcel(Parcel in) {
            return new Activation(in);
        }

        @Override
        public Activation[] newArray(int size) {
            return new Activation[size];
        }
    };
}
