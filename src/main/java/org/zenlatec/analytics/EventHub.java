package org.zenlatec.analytics;

/**
 * Listener types that a host registers with AlexManager.registerCallback.
 */
public final class EventHub {

    private EventHub() {
    }

    /**
     * Asked for each status bundle the service builds (the session bundle before its upload); the
     * listener may add its own entries to the bundle.
     */
    public abstract static class EventListener extends AnalyticsCallback.CallbackStub {
    }
}
