package org.pelrivel;

import com.evernote.android.job.Job;

import org.welmero.extention.PlanetNeptune;

/**
 * The anti.checkJob job: runs the behaviour check if it is due (AntiCheatScheduler.checkIfDue).
 */
final class CheckJob extends Job {
    @Override
    protected final Job.Result onRunJob() {
        AntiCheatScheduler.checkIfDue(PlanetNeptune.getContext());
        return Job.Result.SUCCESS;
    }
}
