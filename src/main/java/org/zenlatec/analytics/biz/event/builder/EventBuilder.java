package org.zenlatec.analytics.biz.event.builder;

import app.analytics.ClientExecutor;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import org.zenlatec.analytics.AlexConstants;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.CrossProcessService;

/**
 * Builder interface for manipulating or tagging
 * events before they are dispatched.
 */
public final class EventBuilder extends EventBuilderBase {
    /**
     * Builders made here are never immediate and always persistent.
     */
    private EventBuilder(String moduleName, int priority) {
        super(moduleName, priority, false, true);
    }

    private EventBuilder(String moduleName, int priority, boolean immediate, boolean persistent) {
        super(moduleName, priority, immediate, persistent);
    }

    /**
     * @return A copy of this builder whose events the service uploads at once; this one is unchanged.
     */
    public final EventBuilder urgent() {
        return new EventBuilder(moduleName, priority, true, persistent);
    }

    /**
     * @return A copy of this builder whose events are not stored but uploaded at once on their own;
     *         this one is unchanged.
     */
    public final EventBuilder realtime() {
        return new EventBuilder(moduleName, priority, immediate, false);
    }

    /**
     * Create the builder.
     * @param  moduleName The name of the module to use for the event record.
     * @return A new EventBuilder pointing at the given module name.
     */
    public static EventBuilder create(String moduleName) {
        // check parameter immediately
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("module name can not be empty");
        }

        // Stays at UNSET - 1 when the service is missing or the call throws; otherwise the
        // service's version number becomes the priority.
        int priority = AlexConstants.Priority.UNSET - 1;
        CrossProcessService srv = AlexManager.getRemoteService(AlexManager.getContext());
        if (srv != null) {
            try {
                priority  = srv.getVersion();
            } catch (RemoteException ignored) {
            }
        }

        return new EventBuilder(moduleName, priority);
    }

    /**
     * Dispatch the event using the specified parameters.
     * @return this
     */
    public final EventBuilder log(int eventCode, Bundle params) {
        dispatch(eventCode, params, 0);
        return this;
    }

    /**
     * Start building a timed event.
     * @return A event builder that is responsible for building a timed event.
     *         All the methods of that builder can be chained.
     */
    public final TimedEventBuilder timed() {
        // The timed builder takes copies of this builder's module, priority and flags, so later
        // changes on either side don't affect the other.
        return new TimedEventBuilder(moduleName, priority, immediate, persistent);
    }

    public final EventBuilder startSession() {
        // The session start event carries no parameters and page type 0.
        dispatch(67301493, null, 0);
        return this;
    }

    /**
     * Runs on the executor. When the service is missing, the id is not stored and only a reconnect
     * is requested, so a later call is needed for it to take effect. All exceptions are swallowed.
     */
    public final void countCrossEvent(final String userId) {
        ClientExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    final CrossProcessService srv = AlexManager.getRemoteService(AlexManager.getContext());
                    if (srv != null) {
                        srv.setUserId(userId);
                    } else {
                        AlexManager.reconnect(AlexManager.getContext(), "count_event_cross");
                    }
                } catch (RemoteException ignores) {
                } catch (Exception e) {
                }
            }
        });
    }
}
