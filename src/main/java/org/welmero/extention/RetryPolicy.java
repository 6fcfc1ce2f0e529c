package org.welmero.extention;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.bridevo.prefs.PrefUtils;
import org.zeus.RetryStrategy;

public class RetryPolicy implements RetryStrategy {


  

    private static final long retryWindowMs = TimeUnit.DAYS.toMillis(1);

    @Override
    public final void onRetry() {

        final Context context = PlanetNeptune.getContext();

        synchronized (RetryPolicy.class) {
            if (!PrefUtils.contains(context, "neptuneplus_pref",
                    "pref_retry_timestamp")) {
                PrefUtils.putLong(context, "neptuneplus_pref",
                        "pref_retry_timestamp",
                        System.currentTimeMillis());
            }

            long timestamp = PrefUtils.getLong(context, "neptuneplus_pref",
                    "pref_retry_timestamp", 0L);
            long limit = System.currentTimeMillis() - timestamp;
            if (limit < retryWindowMs) {
                int count = PrefUtils.getInt(context, "neptuneplus_pref",
                        "pref_retry_count", 0);
                if (count <= Integer.MAX_VALUE) {
                    PrefUtils.putInt(context, "neptuneplus_pref",
                            "pref_retry_count", (count + 1));
                    return;
                } else {
                    PrefUtils.putLong(context, "neptuneplus_pref",
                            "pref_backup_channel",
                            (System.currentTimeMillis() + 2 * retryWindowMs));
                }
            }
            PrefUtils.putInt(context, "neptuneplus_pref",
                    "pref_retry_count", 1);
            PrefUtils.remove(context, "neptuneplus_pref",
                    "pref_retry_timestamp");
        }
    }

    @Override
    public final boolean useBackupChannel() {
        long backupChannel = PrefUtils.getLong(PlanetNeptune.getContext(), "neptuneplus_pref",
                "pref_backup_channel", 0L);
        return System.currentTimeMillis() < backupChannel;
    }


}
