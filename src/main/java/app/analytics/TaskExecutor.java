/*
 * Holds the one shared executor for uploads: a cached pool that reuses idle threads and otherwise
 * starts a new "alex-upload" thread, so several uploads may run at once.
 */
package app.analytics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the service's network uploads, off the EventManager thread.
 */
public final class TaskExecutor {
    public static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "alex-upload");
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskExecutor() {
    }
}
