package org.welmero.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the listeners learn of an activation. type is the app id of the request that caused it
 * ("start", "auto", "home", "referrer").
 */
public class Activation implements Parcelable {
    public String type;

    public Activation(String type) {
        this.type = type;
    }

    protected Activation(Parcel in) {
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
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
