package app.analytics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The client side's executor: events are handed to the service on one background thread, in the
 * order they were logged.
 */
public final class ClientExecutor {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "alex-client");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ClientExecutor() {
    }
}
