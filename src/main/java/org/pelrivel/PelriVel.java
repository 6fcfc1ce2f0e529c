package org.pelrivel;

import android.support.annotation.Keep;

import com.evernote.android.job.JobManager;

import org.welmero.NeptuneFactory;
import org.welmero.extention.PlanetNeptune;

@Keep
public class PelriVel extends PelriVelBase {
    /**
     * The delegate is created by class name only if setShumengDelegate has not supplied one. An
     * PelriVelJobCreator is then added, which maps the anti.checkJob and anti.SecondaryJob tags
     * to jobs.
     */
    private PelriVel() {
        if (sShumengDelegate == null) {
            sShumengDelegate = NeptuneFactory.instantiate(sPelriVelShumengClazzList);
        }

        JobManager jobManager = JobManager.create(PlanetNeptune.getContext());
        jobManager.jobCreatorHolder.creators.add(new PelriVelJobCreator());
    }

    public static ShumengDelegate getShumeng() {
        return sShumengDelegate;
    }

    public static void setShumengDelegate(ShumengDelegate delegate) {
        sShumengDelegate = delegate;
    }

    private static final String             sPelriVelShumengClazzList    = "com.neptune.shumeng.Shumeng";
    private static       ShumengDelegate    sShumengDelegate;
}
