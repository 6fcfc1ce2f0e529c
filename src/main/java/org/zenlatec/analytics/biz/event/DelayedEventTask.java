/*
 * Sends one queued event to the cross-process service with recordEventNow on an executor thread.
 * It uses the timestamp taken when the event was queued, not when it runs. The module name,
 * priority and immediate and persistent flags are read from the sender when run executes.
 */
package org.zenlatec.analytics.biz.event;

import android.os.Bundle;
import android.os.RemoteException;

import app.config.ConfigCheck;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.CrossProcessService;
import org.zenlatec.analytics.biz.EventLog;

public final class DelayedEventTask implements Runnable {
    final EventSender   sender;
    final int           eventType;
    final Bundle        bundle;
    final int           pageType;
    final long          timestamp;

    public DelayedEventTask(EventSender sender, int eventType, Bundle bundle, int pageType, long timestamp) {
        this.sender     = sender;
        this.eventType  = eventType;
        this.bundle     = bundle;
        this.pageType   = pageType;
        this.timestamp  = timestamp;
    }

    @Override
    public final void run() {
        if (ConfigCheck.isAllowed(eventType, bundle, sender.moduleName)) {
            try {
                CrossProcessService srv = AlexManager.getRemoteService(AlexManager.getContext());
                if (srv != null) {
                    srv.recordEventNow(sender.moduleName, eventType, bundle, pageType, sender.priority, timestamp, sender.immediate, sender.persistent);
                }
            } catch (RemoteException e) {
                // Code 4 separates this failure from code 3, which EventSender.dispatch records.
                EventLog.record(4);
            }
        }
    }
}
