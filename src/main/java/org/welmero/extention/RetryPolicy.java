/*
 * Retry bookkeeping for requests: onRetry counts retries inside a one-day window stored in
 * neptuneplus_pref, and useBackupChannel reports whether the stored pref_backup_channel deadline
 * is still in the future.
 */
package org.welmero.extention;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.bridevo.util.SharedPref;
import org.zeus.RetryStrategy;

public class RetryPolicy implements RetryStrategy {


  

    private static final long retryWindowMs = TimeUnit.DAYS.toMillis(1);

    @Override
    public final void onRetry() {

        final Context context = PlanetNeptune.getContext();

        // The class lock serializes the read-modify-write of the timestamp and counter within this
        // process.
        synchronized (RetryPolicy.class) {
            // The first retry of a window stamps its start; e.g. stamped at t, a retry at t+2 h
            // increments the count, while one at t+25 h resets the count to 1 and removes the
            // stamp so the next retry opens a new window.
            if (!SharedPref.contains(context, "neptuneplus_pref",
                    "pref_retry_timestamp")) {
                SharedPref.putLong(context, "neptuneplus_pref",
                        "pref_retry_timestamp",
                        System.currentTimeMillis());
            }

            long timestamp = SharedPref.getLong(context, "neptuneplus_pref",
                    "pref_retry_timestamp", 0L);
            long elapsed = System.currentTimeMillis() - timestamp;
            if (elapsed < retryWindowMs) {
                int count = SharedPref.getInt(context, "neptuneplus_pref",
                        "pref_retry_count", 0);
                if (count <= Integer.MAX_VALUE) {
                    SharedPref.putInt(context, "neptuneplus_pref",
                            "pref_retry_count", (count + 1));
                    return;
                } else {
                    SharedPref.putLong(context, "neptuneplus_pref",
                            "pref_backup_channel",
                            (System.currentTimeMillis() + 2 * retryWindowMs));
                }
            }
            SharedPref.putInt(context, "neptuneplus_pref",
                    "pref_retry_count", 1);
            SharedPref.remove(context, "neptuneplus_pref",
                    "pref_retry_timestamp");
        }
    }

    @Override
    public final boolean useBackupChannel() {
        long backupChannel = SharedPref.getLong(PlanetNeptune.getContext(), "neptuneplus_pref",
                "pref_backup_channel", 0L);
        // With no deadline stored, the default of 0 makes this false.
        return System.currentTimeMillis() < backupChannel;
    }


}
