/*
 * Reacts to a successful activation by arranging a delayed second step. This happens only when the
 * activation is not of type "referrer", has a positive secondary delay and has a register url. It
 * then stores the url, calls ShumengWarmup.initShumengIds, records the next check time and
 * schedules an exact one-off "anti.SecondaryJob" and a check job. The url is kept under
 * anticheat_pref/key_register_url for later reads.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import org.bridevo.util.SharedPref;
import org.welmero.model.Activation;
import org.welmero.activator.Activator;
import org.welmero.extention.PlanetNeptune;

public class PelriVelBase extends Activator.Callback {
    private static final boolean    DEBUG = false;
    private static final String     TAG = "anti.reporter";

    private ShumengWarmup shumengWarmup = new ShumengWarmup();

    protected PelriVelBase() {
    }

    private void onSecondaryActivationStart(Context context, String url, long delay) {
        // A zero or negative delay schedules nothing and leaves the stored url unchanged.
        if (delay > 0) {
            setRegisterUrl(context, url);

            ShumengWarmup.initShumengIds(context);

            AntiCheatScheduler.saveNextCheckTime(context, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(delay));

            // The delay is in seconds, as on the line above, so a delay of 30 gives an exact run
            // 30000 ms from now.
            long delayMillis = delay * 1000;

            JobRequest.Builder builder = (new JobRequest.Builder("anti.SecondaryJob"))
                    .setBackoffCriteria(ShumengWarmup.initDelayMillis, JobRequest.BackoffPolicy.LINEAR)
                    .setExact(delayMillis);
            // With updateCurrent set, android-job replaces a pending job with the same tag rather
            // than adding a second one.
            builder.updateCurrent = true;
            builder.networkType = JobRequest.NetworkType.ANY;
            builder.build().schedule();

            AntiCheatScheduler.scheduleCheckJob();
        }
    }

    private void setRegisterUrl(Context context, String url) {
        // An empty url removes the key, so later reads fall back to their default.
        if (TextUtils.isEmpty(url)) {
            SharedPref.remove(context, "anticheat_pref", "key_register_url");
        } else {
            SharedPref.putString(context, "anticheat_pref", "key_register_url", url);
        }
    }

    @Override
    public void onActivateSuccess(Activation activationInfo) {
        super.onActivateSuccess(activationInfo);

        // Referrer activations never start the secondary step.
        if (TextUtils.equals("referrer", activationInfo.type)) {
            return;
        }

        // start the secondary activation only with a delay and a register url
        if (activationInfo.secondaryDelay > 0 && !TextUtils.isEmpty(activationInfo.registerUrl)) {
            onSecondaryActivationStart(PlanetNeptune.getContext(), activationInfo.registerUrl, activationInfo.secondaryDelay);
        }
    }
}
