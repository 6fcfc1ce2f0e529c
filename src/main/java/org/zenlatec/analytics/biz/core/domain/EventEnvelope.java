package org.zenlatec.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.upload.UploadStrategy;

/**
 * An event on its way through EventManager ("b_k_e_d" in the message bundles), with the upload
 * strategy chosen for it. The key names the stored events an upload it starts takes: those of the
 * event's module.
 */
public final class EventEnvelope implements Parcelable {
    public final AppEvent event;
    public final UploadStrategy strategy;
    public final String key;

    private EventEnvelope(AppEvent event, UploadStrategy strategy, String key) {
        this.event = event;
        this.strategy = strategy;
        this.key = key;
    }

    public static EventEnvelope create(AppEvent event, String moduleName, UploadStrategy strategy) {
        return new EventEnvelope(event, strategy, moduleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The strategy travels as its class name; every strategy has a no-arg constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        event.writeToParcel(dest);
        dest.writeString(strategy.getClass().getName());
        dest.writeString(key);
    }

    public static final Creator<EventEnvelope> CREATOR = new Creator<EventEnvelope>() {
        @Override
        public EventEnvelope createFromParcel(Parcel source) {
            AppEvent event = AppEvent.readFromParcel(source);
            try {
                UploadStrategy strategy = (UploadStrategy) Class.forName(source.readString()).newInstance();
                return new EventEnvelope(event, strategy, source.readString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EventEnvelope[] newArray(int size) {
            return new EventEnvelope[size];
        }
    };
}
