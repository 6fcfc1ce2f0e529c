package org.obvabex.common.util;

import java.util.Random;

/**
 * Spreads the requests of many devices over time: each waits a random delay below two seconds.
 */
public final class RequestThrottle {
    private static final long MAX_DELAY_MS = 2000L;
    private static final Random random = new Random();

    private RequestThrottle() {
    }

    public static long getDelay() {
        synchronized (random) {
            return (long) (random.nextDouble() * MAX_DELAY_MS);
        }
    }

    /** Blocks the calling thread for one random delay. */
    public static void throttle() {
        try {
            Thread.sleep(getDelay());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
