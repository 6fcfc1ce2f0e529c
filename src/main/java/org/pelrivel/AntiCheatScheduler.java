/*
 * Sends collected behavior statistics to the server as a check and records the result code in the
 * anticheat_pref preferences. scheduleCheckJob schedules a job tagged anti.checkJob; checkIfDue
 * runs a check only once the time stored by saveNextCheckTime has passed, and an OK result, or a
 * stored time more than eight hours off, cancels jobs with that tag.
 */
package org.pelrivel;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bridevo.util.SharedPref;
import org.welmero.extention.PlanetNeptune;
import org.welmero.request.BehaviorRequest;
import org.welmero.request.BehaviorResponseHandler;
import org.zeus.RequestResult;

class AntiCheatScheduler {

    private AntiCheatScheduler() {
    }

    /**
     * Shared by all callers and guarded by the class lock; the initial 0 lets the first check
     * through.
     */
    private static long lastCheckTime = 0;
    private static final long checkIntervalMillis = TimeUnit.HOURS.toMillis(8);

    public static int runCheck(Context context) {
        int response = 0;

        synchronized (AntiCheatScheduler.class) {
            long now = System.currentTimeMillis();
            long delta = now - lastCheckTime;
            // Avoid check abuse: at most one check every 5 seconds
            if (delta > 0 && delta < 5000l) {
                // Returns 0 for a skipped check; e.g. a last check at 10,000 ms and now at 13,000
                // ms give a delta of 3,000. A zero or negative delta, from the same millisecond or
                // a clock moved back, is not throttled.
                return response;
            }
            lastCheckTime = now;
        }

        // The request runs outside the lock, so only the timestamp update is serialised.
        Map<String, Integer> behaviors = PlanetNeptune.getInstance().config.getBehaviorStats();

        BehaviorRequest request = new BehaviorRequest(PlanetNeptune.getContext(), behaviors);
        BehaviorResponseHandler handler = new BehaviorResponseHandler(context, request.id);

        response = PlanetNeptune.getInstance().request(request, handler, false).code;

        SharedPref.putInt(context, "anticheat_pref", "EASY_2_ACT", response);

        if (response == RequestResult.OK) {
            JobManager.instance().cancelAllForTag("anti.checkJob");
        }

        return response;
    }

    public static void scheduleCheckJob() {
        JobRequest.Builder builder = new JobRequest.Builder("anti.checkJob")
                .setBackoffCriteria(TimeUnit.SECONDS.toMillis(10), JobRequest.BackoffPolicy.LINEAR)
                .setExact(TimeUnit.MINUTES.toMillis(15));
        // Replaces a pending job with the same tag instead of adding another.
        builder.updateCurrent = true;
        builder.networkType = JobRequest.NetworkType.ANY;
        builder.build().schedule();
    }

    public static void saveNextCheckTime(Context context, long nextCheckTime) {
        SharedPref.putLong(context, "anticheat_pref", "EASY_2_she_t", nextCheckTime);
    }

    public static void checkIfDue(Context context) {
        long now = System.currentTimeMillis();
        // Defaults to Long.MAX_VALUE, so nothing runs until saveNextCheckTime has stored a time.
        long nextCheckTime = getNextCheckTime(context);
        if (now >= nextCheckTime) {
            if (shouldStopChecking(context)) {
                JobManager.instance().cancelAllForTag("anti.checkJob");
            } else {
                runCheck(context);
            }
        }
    }

    public static boolean shouldStopChecking(Context context) {
        int preResponse = SharedPref.getInt(context, "anticheat_pref", "EASY_2_ACT", Integer.MIN_VALUE);
        boolean isClean = preResponse != Integer.MIN_VALUE && preResponse == RequestResult.OK;
        if (isClean) {
            return true;
        }
        // true when the saved check time lies more than the interval away from now
        long now = System.currentTimeMillis();
        long nextCheckTime = getNextCheckTime(context);
        // Reached from checkIfDue only when now is at or past the saved time, so being nine hours
        // overdue exceeds the eight-hour interval and stops checks.
        return Math.abs(now - nextCheckTime) > checkIntervalMillis;
    }

    private static long getNextCheckTime(Context context) {
        return SharedPref.getLong(context, "anticheat_pref", "EASY_2_she_t", Long.MAX_VALUE);
    }

}
