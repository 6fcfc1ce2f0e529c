/*
 * Maps android-job tags to new job instances. Returning null for other tags lets the library try
 * its other registered creators.
 */
package org.pelrivel;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

final class PelriVelJobCreator implements JobCreator {
    @Override
    public final Job create(String tag) {
        switch (tag) {
            case "anti.checkJob":
                return new CheckJob();
            case "anti.SecondaryJob":
                return new SecondaryJob();
            default:
                return null;
        }
    }
}
