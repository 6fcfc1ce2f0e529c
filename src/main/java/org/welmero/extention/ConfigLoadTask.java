/*
 * First step of the config chain ActivityTracker starts after a main-activity start. Once the ACT
 * flag records an earlier success it yields true without a request; otherwise it fetches the home
 * config, applies it, and stores whether the request returned OK.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import org.welmero.request.ConfigResponseParser;
import org.welmero.request.ConfigRequest;
import org.zeus.RequestResult;

/**
 * 配置拉取
 */
final class ConfigLoadTask implements Continuation {

    final Context context;

    ConfigLoadTask(Context context) {
        this.context = context;
    }

    /**
     * The incoming task is the delay and is ignored; a failed request stores ACT as false, so the
     * next chain fetches again.
     */
    @Override
    public Object then(Task task) {
        boolean checkSuccess;
        boolean already = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).getBoolean("ACT", false);
        TaskCompletionSource source = new TaskCompletionSource<>();
        if (already) {
            checkSuccess = true;
        } else {
            RequestResult response = PlanetNeptune.getInstance().request(new ConfigRequest(PlanetNeptune.getContext(),
                            "home", null),
                    new ConfigResponseParser(PlanetNeptune.getContext(), "home"),
                    true);
            PlanetNeptune.applyConfig(response);
            checkSuccess = response.code == RequestResult.OK;

            SharedPreferences.Editor editor = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).edit();
            editor.putBoolean("ACT", checkSuccess);
            editor.commit();
        }

        source.setResult(checkSuccess);
        return source.getTask();
    }


}
