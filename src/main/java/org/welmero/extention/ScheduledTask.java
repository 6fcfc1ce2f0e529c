package org.welmero.extention;

/**
 * A task that ActivityTracker.runTasks runs when it is enabled and its interval has passed since
 * its last success. Its run and success times are kept in "neptuneplus_pref" under keys made by
 * {@link #buildKey(String, int)}.
 */
public abstract class ScheduledTask {
    private final int id;

    public ScheduledTask(int id) {
        this.id = id;
    }

    /** The preference key for prefix and task id, e.g. "pref_pre_last_run_time_1001". */
    public static String buildKey(String prefix, int id) {
        return prefix + "_" + id;
    }

    public final String getKey(String prefix) {
        return buildKey(prefix, id);
    }

    /** Runs the task on the calling thread; true on success. */
    public abstract boolean execute();

    public abstract boolean isEnabled();

    /** Seconds between successful runs; must be positive. */
    public abstract long getIntervalSeconds();
}
