/*
 * Stand-in for the android-job library's Job (not served by any registry; member names as the
 * callers use them). onRunJob() is the job's work, run by JobManager when the job's request is due.
 */
package com.evernote.android.job;

public abstract class Job {
    public enum Result {
        SUCCESS,
        FAILURE
    }

    protected abstract Result onRunJob();
}
