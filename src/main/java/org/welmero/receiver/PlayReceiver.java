package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.galtalin.config.SdkFacade;
import org.bridevo.util.DeviceIdentity;
import org.obvabex.common.util.PackageUtils;
import org.welmero.extention.PrefsHelper;
import org.welmero.extention.ReferrerStore;
import org.welmero.statistics.StatisticReporter;

/**
 * Saves the first referrer broadcast and reports it. Later broadcasts within 15 minutes of install
 * are saved and scheduled again, up to a stored limit.
 */
public class PlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent != null) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                Context context = ctx.getApplicationContext();
                // Dispatched before any filtering, so every non-null referrer broadcast reaches
                // SdkFacade.
                SdkFacade.dispatchIntent(context, intent);
                // A referrer already stored in DeviceIdentity marks this broadcast as a repeat.
                boolean cached = !TextUtils.isEmpty(DeviceIdentity.getReferrer(context));
                if (cached) {
                    long fromInstallToReceive;
                    long installTime = PackageUtils.getFirstInstallTime(context, context.getPackageName());
                    long installDuration = System.currentTimeMillis() - installTime;
                    if (installDuration <= TimeUnit.MINUTES.toMillis(15)) {
                        fromInstallToReceive = 1;
                    } else {
                        fromInstallToReceive = 0;
                    }
                    // Repeats are taken only within 15 minutes of first install and with a
                    // positive duration.
                    if (fromInstallToReceive == 0 || installDuration <= 0) {
                        return;
                    }
                    long receiverReferrerCount = PrefsHelper.getLong(context, "pref_key_receiver_referrer_count", 0);
                    // The count starts at 1 on first save, so counts 1 to 10 pass and at most 10
                    // repeats are handled.
                    if (receiverReferrerCount > 10) {
                        return;
                    }
                    PrefsHelper.putLong(context, "pref_key_receiver_referrer_count", receiverReferrerCount + 1);
                    ReferrerStore.saveReferrer(ctx, referrer);
                    ReferrerStore.scheduleUpload(referrer);
                    return;
                }
                ReferrerStore.saveReferrer(ctx, referrer);
                DeviceIdentity.saveReferrer(context, referrer);
                PrefsHelper.putLong(context, "pref_key_receiver_referrer_count", 1);
                ReferrerStore.scheduleUpload(referrer);
                Bundle bundle = new Bundle();
                bundle.putString("action_s", "PlayReceiver0");
                bundle.putString("text_s", referrer);
                StatisticReporter.reportEvent(67305333, bundle, false);
            }
        }
    }
}
