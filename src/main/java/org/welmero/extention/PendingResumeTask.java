package org.welmero.extention;

import android.content.Context;

import java.util.concurrent.Callable;

import org.welmero.update.AppUpdateManager;
import org.welmero.update.UpdateQueueManager;

final class PendingResumeTask implements Callable<Object> {

    final PlanetNeptune planetNeptune;

    PendingResumeTask(PlanetNeptune planetNeptune) {
        this.planetNeptune = planetNeptune;
    }

    @Override
    public final Object call() {
        Context context = PlanetNeptune.getContext();

        UpdateQueueManager.restoreQueue(context);

        AppUpdateManager.getInstance(context).resumePending("pending");

        return null;
    }

}
