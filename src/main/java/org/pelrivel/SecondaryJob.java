package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.android.job.Job;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.welmero.extention.PlanetNeptune;
import org.welmero.request.BehaviorResponseHandler;
import org.shumeng.ShumeiClient;
import org.zeus.RequestResult;

final class SecondaryJob extends Job {
    // the device id check runs only on the first attempt
    private static int attempts = -1;

    /**
     * On the first run in this process, the job fails without running the check if both the _dna
     * device_id and the mapped id are empty. Later runs skip this test because attempts is static.
     * The job succeeds only when runCheck returns 0 or -4 and the REG report that follows is
     * accepted.
     */
    @Override
    protected final Job.Result onRunJob() {
        int rc = 1;
        if (attempts != 0) {
            attempts = 0;
            Context context = PlanetNeptune.getContext();
            {
                String deviceId = SharedPref.getString(context, context.getPackageName() + "_dna", "device_id", null);
                boolean emptyDeviceId = TextUtils.isEmpty(deviceId);

                if (emptyDeviceId) {
                    String shumengId = ShumeiClient.getDeviceId(context, DeviceIdentity.getId(context));
                    emptyDeviceId = TextUtils.isEmpty(shumengId);
                }

                if (emptyDeviceId) {
                    rc = 0;
                }
            }
        }

        Context context = PlanetNeptune.getContext();
        if (rc != 0) {
            rc = 0;
            switch (AntiCheatScheduler.runCheck(context)) {
                case RequestResult.NOTHING_TO_SEND:
                case RequestResult.OK:
                    // the check passed (or had nothing to check): send the REG report
                    rc = PlanetNeptune.getInstance().request(new RegisterJob(context, PlanetNeptune.getInstance().config.getBehaviorStats()),
                            new BehaviorResponseHandler(context, null), false).code == RequestResult.OK ? 1 : 0;
                    break;
                default:
                    break;
            }
        }

        return rc != 0 ? Job.Result.SUCCESS : Job.Result.FAILURE;
    }
}
