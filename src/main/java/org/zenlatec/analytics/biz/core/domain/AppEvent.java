package org.zenlatec.analytics.biz.core.domain;

import android.os.Bundle;
import android.os.Parcel;

/**
 * One analytics event as the service keeps it: module, event id, values and time, with the
 * upload strategy chosen for it and the user id it was recorded under.
 */
public final class AppEvent {
    /** Row id in the t_e table; 0 until the event is stored. */
    public long id;
    public final String moduleName;
    public final int eventId;
    public final Bundle values;
    /** Wall-clock milliseconds when the event was logged. */
    public final long time;
    private final int uploadType;
    public final int priority;
    /**
     * Whether the event's module wants its events encrypted or sends secondary properties. No
     * client asks for either yet, so events from the binder carry false.
     */
    private final boolean encrypt;
    private final boolean secondaryProperties;
    private String strategyId;
    public String userId;

    public AppEvent(String moduleName, int eventId, Bundle values, long time, int uploadType, int priority) {
        this(moduleName, eventId, values, time, uploadType, priority, false, false);
    }

    private AppEvent(String moduleName, int eventId, Bundle values, long time, int uploadType, int priority,
                     boolean encrypt, boolean secondaryProperties) {
        this.moduleName = moduleName;
        this.eventId = eventId;
        this.values = values != null ? values : new Bundle();
        this.time = time;
        this.uploadType = uploadType;
        this.priority = priority;
        this.encrypt = encrypt;
        this.secondaryProperties = secondaryProperties;
    }

    public String getModuleName() {
        return moduleName;
    }

    /** The upload mode minus one (see UploadMode.Values). */
    public int getUploadType() {
        return uploadType;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String id) {
        strategyId = id;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isSecondaryProperties() {
        return secondaryProperties;
    }

    void writeToParcel(Parcel parcel) {
        parcel.writeLong(id);
        parcel.writeString(moduleName);
        parcel.writeInt(eventId);
        parcel.writeBundle(values);
        parcel.writeLong(time);
        parcel.writeInt(uploadType);
        parcel.writeInt(priority);
        parcel.writeInt((encrypt ? 1 : 0) | (secondaryProperties ? 2 : 0));
        parcel.writeString(strategyId);
        parcel.writeString(userId);
    }

    static AppEvent readFromParcel(Parcel parcel) {
        long id = parcel.readLong();
        String module = parcel.readString();
        int eventId = parcel.readInt();
        Bundle values = parcel.readBundle(AppEvent.class.getClassLoader());
        long time = parcel.readLong();
        int uploadType = parcel.readInt();
        int priority = parcel.readInt();
        int flags = parcel.readInt();
        AppEvent event = new AppEvent(module, eventId, values, time, uploadType, priority,
                (flags & 1) != 0, (flags & 2) != 0);
        event.id = id;
        event.strategyId = parcel.readString();
        event.userId = parcel.readString();
        return event;
    }
}
