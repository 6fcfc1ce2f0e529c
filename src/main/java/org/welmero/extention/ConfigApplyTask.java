package org.welmero.extention;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * 配置应用
 */
final class ConfigApplyTask implements Continuation {

    @Override
    public Object then(Task summaryStage) {
        TaskCompletionSource r = new TaskCompletionSource<>();

        Boolean checkSuccess = (Boolean) summaryStage.getResult();

        if (checkSuccess != null && checkSuccess) {
            PlanetNeptune sdk = PlanetNeptune.getInstance();
            Task
                    .callInBackground(new PendingResumeTask(sdk));

        }
        r.setResult(true);
        return r.getTask();
    }


}
