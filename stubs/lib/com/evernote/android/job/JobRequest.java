/*
 * Stand-in for the android-job library's JobRequest (not served by any registry; member names as
 * the callers use them). Builder.setExact(ms) sets the delay, updateCurrent replaces the pending
 * jobs of the same tag when set, networkType is the network the job needs (ANY: none in
 * particular); build() builds the request and schedule() schedules it with JobManager.
 */
package com.evernote.android.job;

public final class JobRequest {
    public enum BackoffPolicy {
        LINEAR
    }

    public enum NetworkType {
        ANY
    }

    final String tag;
    final long delayMs;
    final long backoffMs;
    final BackoffPolicy backoffPolicy;
    final boolean updateCurrent;
    final NetworkType networkType;

    private JobRequest(Builder builder) {
        tag = builder.tag;
        delayMs = builder.delayMs;
        backoffMs = builder.backoffMs;
        backoffPolicy = builder.backoffPolicy;
        updateCurrent = builder.updateCurrent;
        networkType = builder.networkType;
    }

    public int schedule() {
        return JobManager.instance().schedule(this);
    }

    public static final class Builder {
        private final String tag;
        private long delayMs;
        private long backoffMs = 30000L;
        private BackoffPolicy backoffPolicy = BackoffPolicy.LINEAR;
        public boolean updateCurrent;
        public NetworkType networkType = NetworkType.ANY;

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setBackoffCriteria(long backoffMs, BackoffPolicy policy) {
            this.backoffMs = backoffMs;
            this.backoffPolicy = policy;
            return this;
        }

        public Builder setExact(long delayMs) {
            this.delayMs = delayMs;
            return this;
        }

        public JobRequest build() {
            return new JobRequest(this);
        }
    }
}
