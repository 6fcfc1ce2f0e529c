package org.welmero.receiver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.obvabex.common.util.PermissionUtils;
import org.welmero.extention.PlanetNeptune;
import org.welmero.extention.PrefsHelper;
import org.welmero.statistics.StatisticReporter;

/**
 * Reads the Play install referrer once, stores the first result in prefs, and reports early or
 * changed results.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {
    /**
     * Process-wide cache, filled from prefs or from the first API result stored in this process.
     */
    private static ReferrerDetails cachedDetails = null;
    private InstallReferrerClient client;

    /**
     * Returns null while the prefs still hold the "RF_NA" default. Missing timestamps read as 0.
     */
    public static ReferrerDetails getCachedDetails() {
        ReferrerDetails cachedDetails = InstallReferrerListener.cachedDetails;
        if (cachedDetails == null) {
            Context context = PlanetNeptune.getContext();
            Bundle data = new Bundle();
            String referrer = PrefsHelper.getString(context, "sp_key_referrer_api_data", "RF_NA");
            if (!referrer.equals("RF_NA")) {
                data.putString("install_referrer", referrer);
                long clickTimestamp = PrefsHelper.getLong(context, "sp_key_referrer_api_click_time", 0);
                long installBeginTimestamp = PrefsHelper.getLong(context, "sp_key_referrer_api_begin_time", 0);
                data.putLong("referrer_click_timestamp_seconds", clickTimestamp);
                data.putLong("install_begin_timestamp_seconds", installBeginTimestamp);
                cachedDetails = new ReferrerDetails(data);
                InstallReferrerListener.cachedDetails = cachedDetails;
            }
        }
        return cachedDetails;
    }

    public static void connect(Context context) {
        // Connects only if the client class loads and the permission check returns 0.
        if (isReferrerApiAvailable(context)) {
            InstallReferrerListener listener = new InstallReferrerListener();
            listener.client = InstallReferrerClient.newBuilder(context).build();
            try {
                listener.client.startConnection(listener);
            } catch (Exception e) {
            }
        }
    }

    private static boolean isReferrerApiAvailable(Context context) {
        boolean granted = false;
        try {
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            if (PermissionUtils.checkPermission(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE") == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            if (granted) {
                return true;
            }
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        ReferrerDetails referrerDetails = null;
        int sendNotify = 0;
        String content = "RF_NA";
        String text = "RF_NA";
        long clickTimestamp = 0;
        long installBeginTimestamp = 0;
        // Only response code 0 reads details. Other codes still fall through to the counter-based
        // report with "RF_NA" values.
        switch (responseCode) {
            case 0:
                try {
                    referrerDetails = this.client.getInstallReferrer();
                    break;
                } catch (RemoteException e) {
                    break;
                }
        }
        this.client.endConnection();
        Context context = PlanetNeptune.getContext();
        if (referrerDetails != null) {
            content = referrerDetails.getInstallReferrer();
            clickTimestamp = referrerDetails.getReferrerClickTimestampSeconds();
            installBeginTimestamp = referrerDetails.getInstallBeginTimestampSeconds();
            // The first stored referrer is never overwritten here. Later results are only compared
            // against it.
            boolean hasKey = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).contains("sp_key_referrer_api_data");
            if (hasKey) {
                String cachedReferrer = PrefsHelper.getString(context, "sp_key_referrer_api_data", "RF_NA");
                if (cachedReferrer.equals(content)) {
                    text = "same_rl";
                } else {
                    long sendDiff = PrefsHelper.getLong(context, "sp_key_referrer_api_diff_log", 0);
                    // A mismatch is reported with the old value only once ever, guarded by the
                    // diff flag. Later mismatches keep "RF_NA" and report only while the count
                    // allows.
                    if (sendDiff == 0) {
                        text = "diff_rf&" + cachedReferrer;
                        PrefsHelper.putLong(context, "sp_key_referrer_api_diff_log", 1);
                        sendNotify = 1;
                    } else {
                        text = "RF_NA";
                    }
                }
            } else {
                // Sets the cache so getCachedDetails skips the prefs read.
                cachedDetails = referrerDetails;
                Bundle data = new Bundle();
                data.putString("sp_key_referrer_api_data", content);
                data.putLong("sp_key_referrer_api_click_time", clickTimestamp);
                data.putLong("sp_key_referrer_api_begin_time", installBeginTimestamp);
                PrefsHelper.putBundle(context, data);
                text = "same_nw";
            }
        }
        long count = PrefsHelper.getLong(context, "sp_key_intall_referrer_count", 0);
        // The first two callbacks always report, whatever their outcome.
        if (count < 2) {
            sendNotify = 1;
            PrefsHelper.putLong(context, "sp_key_intall_referrer_count", 1 + count);
        }
        if (sendNotify != 0) {
            Bundle data2 = new Bundle();
            data2.putString("result_code_s", String.valueOf(responseCode));
            data2.putString("referrer_data_s", content);
            data2.putString("text_s", text);
            data2.putLong("referrer_click_ts_l", clickTimestamp);
            data2.putLong("install_begin_ts_l", installBeginTimestamp);
            StatisticReporter.reportEvent(67285621, data2, false);
        }
    }
}
