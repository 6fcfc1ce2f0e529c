/*
 * Sends each host activity's resume and pause to the analytics service as the start and end of a
 * page named by its class name, so the service can time each page. Later calls to register add
 * nothing; the other lifecycle callbacks do nothing.
 */
package org.zenlatec.analytics.biz;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns the host's activity lifecycle into page tracking: an activity is a page from resume to
 * pause, named by its class. Registered once per process.
 */
public final class AppCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    private AppCallbacks() {
    }

    public static void register(Application app) {
        // compareAndSet lets only the first call register, so pages are never reported twice when
        // register runs again or from several threads.
        if (registered.compareAndSet(false, true)) {
            app.registerActivityLifecycleCallbacks(new AppCallbacks());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // With no reachable service nothing is reported, and any exception, such as a binder
            // failure, is swallowed so the host's activity never crashes.
            CrossProcessService service = AlexManager.getRemoteService(AlexManager.getContext());
            if (service != null) {
                service.trackPage(activity.getClass().getName());
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            CrossProcessService service = AlexManager.getRemoteService(AlexManager.getContext());
            if (service != null) {
                // The name must match the one sent at resume, since the service ignores a pause
                // for a page it holds no start time for.
                service.untrackPage(activity.getClass().getName());
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
