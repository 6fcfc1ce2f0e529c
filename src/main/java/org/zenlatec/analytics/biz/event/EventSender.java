/*
 * Base for the event builders. It holds the module name, priority and the immediate and persistent
 * flags. dispatch hands each event to the shared ClientExecutor, which checks
 * ConfigCheck.isAllowed and then calls recordEvent on the cross-process service. The event is
 * dropped if the service is not connected.
 */
package org.zenlatec.analytics.biz.event;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.RemoteException;

import app.analytics.ClientExecutor;
import app.config.ConfigCheck;
import org.zenlatec.analytics.AlexConstants;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.CrossProcessService;
import org.zenlatec.analytics.biz.EventLog;

@SuppressLint("LongLogTag")
public class EventSender {
    protected String    moduleName = "default";
    /**
     * This sentinel, UNSET - 1, is what TimedEventBuilder.useDefaultPriority tests for before it
     * replaces the value.
     */
    protected int       priority   = AlexConstants.Priority.UNSET - 1;
    protected boolean   immediate  = false;
    protected boolean   persistent = true;

    public EventSender(String moduleName, int priority, boolean immediate, boolean persistent) {
        this.moduleName = moduleName;
        this.priority   = priority;
        this.immediate  = immediate;
        this.persistent = persistent;
    }

    protected final void dispatch(final int event, final Bundle bundle, final int pageType) {
        // The clone keeps later caller edits to the bundle out of the queued event. Bundle.clone
        // is shallow, so nested objects are still shared.
        final Bundle copy = (bundle != null) ? (Bundle) bundle.clone() : null;

        // The time is taken on the caller's thread, so executor delay does not shift the event
        // time.
        final long timestamp = System.currentTimeMillis();

        ClientExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                if (ConfigCheck.isAllowed(event, copy, moduleName)) {
                    try {
                        CrossProcessService srv = AlexManager.getRemoteService(AlexManager.getContext());
                        if (srv != null) {
                            srv.recordEvent(moduleName, event, copy, pageType, priority, timestamp, immediate, persistent);
                        }
                    } catch (RemoteException e) {
                        EventLog.record(3);
                    }
                }
            }
        });
    }
}
