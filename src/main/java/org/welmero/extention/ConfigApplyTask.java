/*
 * Continuation after ConfigLoadTask: when the load result is true it starts a PendingResumeTask in
 * the background, and it always completes its own task with true.
 */
package org.welmero.extention;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * 配置应用
 */
final class ConfigApplyTask implements Continuation {

    @Override
    public Object then(Task configLoad) {
        TaskCompletionSource source = new TaskCompletionSource<>();

        Boolean checkSuccess = (Boolean) configLoad.getResult();

        if (checkSuccess != null && checkSuccess) {
            PlanetNeptune sdk = PlanetNeptune.getInstance();
            Task
                    .callInBackground(new PendingResumeTask(sdk));

        }
        source.setResult(true);
        return source.getTask();
    }


}
