package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.bridevo.util.DeviceIdentity;
import org.obvabex.common.util.ByteDecoder;
import org.obvabex.common.util.PackageUtils;
import org.welmero.statistics.StatisticReporter;

/**
 * Parses an incoming referrer during the first hour after install and reports its channel fields
 * from a background task.
 */
public class GuardPlayReceiver extends BroadcastReceiver {
    private static final String prefix = new String(ByteDecoder.decode(new byte[]{(byte) 22, (byte) 7, (byte) 7, (byte) 55, (byte) 102, (byte) -58, (byte) -105, (byte) 86, (byte) 39}));
    private static int receiveCount = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            final String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                long installTime = PackageUtils.getFirstInstallTime(context, context.getPackageName());
                long installDuration = System.currentTimeMillis() - installTime;
                // 0 means the broadcast arrived within 60 minutes of first install. A non-positive
                // duration also yields 1, which skips reporting.
                long deltaInMinutes = installDuration > 0 ? installDuration <= TimeUnit.MINUTES.toMillis(60) ? 0 : 1 : 1;
                if (deltaInMinutes == 0) {
                    // The counter is static, so it is per process and not persisted. After 100
                    // qualifying broadcasts in one process, no more are reported.
                    receiveCount++;
                    if (receiveCount > 100) {
                        deltaInMinutes = 1;
                    }
                    if (deltaInMinutes == 0) {
                        // The application context is captured because the task outlives this
                        // onReceive call.
                        final Context appContext = context.getApplicationContext();
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public final Object call() {
                                try {
                                    // An interrupt only shortens the pause; work continues either
                                    // way.
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                }
                                HashMap<String, String> params = new HashMap();
                                String[] split = referrer.split("&");
                                if (split != null) {
                                    for (String str : split) {
                                        // "a=" splits into one part and "a=b=c" into three, so
                                        // both pairs are dropped.
                                        String[] kv = str.split("=");
                                        if (kv != null && kv.length == 2) {
                                            params.put(kv[0], kv[1]);
                                        }
                                    }
                                }
                                if (params.size() > 0) {
                                    String channel;
                                    String subChannel;
                                    // The first matching prefix decides which keys name the
                                    // channel and sub-channel.
                                    if (referrer.startsWith("id")) {
                                        channel = params.get("id");
                                        subChannel = params.get("subid");
                                    } else if (referrer.startsWith("af_tranid")) {
                                        channel = params.get("pid");
                                        if (channel != null) {
                                            channel = GuardPlayReceiver.prefix + channel;
                                        }
                                        subChannel = params.get("af_siteid");
                                    } else {
                                        if (referrer.startsWith("utm_")) {
                                            channel = params.get("utm_source");
                                        } else {
                                            channel = null;
                                        }
                                        subChannel = params.get("af_siteid");
                                    }
                                    // Missing channel values are reported as "xnr_no".
                                    String channel2 = channel != null ? channel : "xnr_no";
                                    String subChannel2 = subChannel != null ? subChannel : "xnr_no";
                                    String storedReferrer = DeviceIdentity.getReferrer(appContext);
                                    // A null or empty stored referrer gets one retry after another
                                    // 5 s, then becomes "" if still null.
                                    if (TextUtils.isEmpty(storedReferrer)) {
                                        try {
                                            Thread.sleep(5000);
                                        } catch (InterruptedException e2) {
                                        }
                                        storedReferrer = DeviceIdentity.getReferrer(appContext);
                                        if (storedReferrer == null) {
                                            storedReferrer = "";
                                        }
                                    }
                                    // Code 1 means the stored referrer equals this broadcast, 2
                                    // that none was stored, and 3 that a different one was stored.
                                    int permissionCode = storedReferrer.equals(referrer) ? 1 : TextUtils.isEmpty(storedReferrer) ? 2 : 3;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("referrer_channel_s", channel2);
                                    bundle.putString("referrer_sub_channel_s", subChannel2);
                                    bundle.putString("referrer_data_s", referrer);
                                    bundle.putLong("permission_code_l", permissionCode);
                                    StatisticReporter.reportEvent(67288693, bundle, false);
                                }
                                return null;
                            }
                        });
                    }
                }
            }
        }
    }
}
