package org.zenlatec.analytics;

import org.zenlatec.analytics.internal.Prefs;

/**
 * The service's limits and switches with their defaults. The service keeps the values set through
 * CrossProcessService.updateInt in its preferences under the constant's ordinal, so the order of
 * the constants is part of the binder protocol. A switch is on when its value is not 0.
 */
public enum MetricType {
    /** Most events one upload request carries. */
    MAX_EVENT_COUNT_FOR_UPLOAD(100L),
    /** More stored events than this are uploaded whatever the interval (normal use). */
    MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE(30L),
    /** Time after a successful upload before the next one (normal use). */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE(900000L),
    /** Time after a failed upload before the next one (normal use). */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE(300000L),
    /** Stored events older than this are deleted: seven days. */
    MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT(604800000L),
    /** New installs upload every stored event at once. */
    ENABLE_NEW_INSTALL_STRATEGY(1L),
    /** Analytics as a whole. */
    ENABLE_ALEX(1L);

    private final long defaultValue;

    MetricType(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    static String key(int ordinal) {
        return "m_v_" + ordinal;
    }

    /** The value set in the service, else the default. */
    public long getValue() {
        return Prefs.getLong(key(ordinal()), defaultValue);
    }

    public long getLong() {
        return getValue();
    }

    public boolean getBoolean() {
        return getValue() != 0;
    }

    public void setValue(long value) {
        Prefs.putLong(key(ordinal()), value);
    }

    /** Whether a value was set in the service. */
    public boolean isSet() {
        return Prefs.contains(key(ordinal()));
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public boolean isDefaultEnabled() {
        return defaultValue != 0;
    }
}
