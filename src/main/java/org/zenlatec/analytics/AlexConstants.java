package org.zenlatec.analytics;

/**
 * Constants shared by the event builders and the service.
 */
public final class AlexConstants {

    private AlexConstants() {
    }

    /**
     * Event priority levels. Builders store a level as its constant minus one, so an unset
     * priority is -1 and the default one 0.
     */
    public static final class Priority {
        public static final int UNSET = 0;
        public static final int DEFAULT = 1;

        private Priority() {
        }
    }
}
