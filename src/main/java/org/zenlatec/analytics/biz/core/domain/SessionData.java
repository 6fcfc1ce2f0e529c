package org.zenlatec.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import core.clock.ClockProvider;

/**
 * A request to upload the session status bundle ("b_k_s_d"): when it was made and the condition
 * the upload must meet.
 */
public final class SessionData implements Parcelable {
    /** After a successful session upload the next one waits six hours. */
    static final long INTERVAL = 21600000L;
    /** After a failed one it waits five minutes. */
    static final long RETRY_INTERVAL = 300000L;

    public final long time;
    public final Condition condition;

    private SessionData(long time, Condition condition) {
        this.time = time;
        this.condition = condition;
    }

    public static SessionData create(ClockProvider clock) {
        return new SessionData(clock.currentTimeMillis(), new Condition(INTERVAL, RETRY_INTERVAL));
    }

    public static final class Condition {
        public final long interval;
        public final long retryInterval;

        Condition(long interval, long retryInterval) {
            this.interval = interval;
            this.retryInterval = retryInterval;
        }

        /**
         * A session that was never uploaded goes at once; after failures it waits the retry
         * interval, after a success the full interval. A negative time since the last upload
         * means the clock went back, and it uploads.
         */
        public boolean shouldUpload(long sinceLastUpload, int failCount, int successCount) {
            if (sinceLastUpload < 0) {
                return true;
            }
            long wait = failCount > 0 ? retryInterval : (successCount > 0 ? interval : 0L);
            return sinceLastUpload >= wait;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeLong(condition.interval);
        dest.writeLong(condition.retryInterval);
    }

    public static final Creator<SessionData> CREATOR = new Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel source) {
            long time = source.readLong();
            return new SessionData(time, new Condition(source.readLong(), source.readLong()));
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };
}
