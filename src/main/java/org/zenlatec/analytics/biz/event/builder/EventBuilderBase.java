package org.zenlatec.analytics.biz.event.builder;

import org.zenlatec.analytics.biz.event.EventSender;

/**
 * The part both event builders share: the module, priority and delivery flags their events are
 * sent with (see EventSender).
 */
public class EventBuilderBase extends EventSender {

    /**
     * @param immediate  the service uploads the event at once (a forced upload)
     * @param persistent the service stores the event before uploading it; a non-persistent one is
     *                   uploaded at once on its own
     */
    public EventBuilderBase(String moduleName, int priority, boolean immediate, boolean persistent) {
        super(moduleName, priority, immediate, persistent);
    }
}
