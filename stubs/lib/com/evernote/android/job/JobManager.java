/*
 * Stand-in for the android-job library's JobManager (not served by any registry; member names as
 * the callers use them). It runs scheduled requests on its own thread: when a request is due it
 * asks the registered creators (jobCreatorHolder.creators) for a job for the tag and runs
 * Job.onRunJob(); a FAILURE runs the job again after the linear backoff. cancelAllForTag(tag)
 * cancels the tag's pending jobs.
 */
package com.evernote.android.job;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs every scheduled request in this process on one daemon timer thread and stores nothing, so
 * pending jobs end with the process, unlike android-job, which persists requests and runs them
 * through the system's scheduler.
 */
public final class JobManager {
    private static volatile JobManager instance;

    public final JobCreatorHolder jobCreatorHolder = new JobCreatorHolder();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "job-manager");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final List<PendingJob> pending = new ArrayList<>();

    private JobManager() {
    }

    public static JobManager create(Context context) {
        synchronized (JobManager.class) {
            if (instance == null) {
                instance = new JobManager();
            }
            return instance;
        }
    }

    public static JobManager instance() {
        JobManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("You need to call create() at least once");
        }
        return manager;
    }

    /** Cancels the pending jobs of this tag and answers how many there were. */
    public int cancelAllForTag(String tag) {
        int cancelled = 0;
        synchronized (pending) {
            for (Iterator<PendingJob> it = pending.iterator(); it.hasNext(); ) {
                PendingJob job = it.next();
                if (job.request.tag.equals(tag)) {
                    job.future.cancel(false);
                    it.remove();
                    cancelled++;
                }
            }
        }
        return cancelled;
    }

    int schedule(JobRequest request) {
        if (request.updateCurrent) {
            cancelAllForTag(request.tag);
        }
        int id = nextId.getAndIncrement();
        post(new PendingJob(id, request, 1), request.delayMs);
        return id;
    }

    private void post(PendingJob job, long delayMs) {
        synchronized (pending) {
            job.future = executor.schedule(() -> run(job), Math.max(0L, delayMs), TimeUnit.MILLISECONDS);
            pending.add(job);
        }
    }

    private void run(PendingJob job) {
        synchronized (pending) {
            if (!pending.remove(job)) {
                return;
            }
        }
        Job work = null;
        for (JobCreator creator : jobCreatorHolder.creators) {
            work = creator.create(job.request.tag);
            if (work != null) {
                break;
            }
        }
        if (work == null) {
            return;
        }
        Job.Result result;
        try {
            result = work.onRunJob();
        } catch (RuntimeException e) {
            result = Job.Result.FAILURE;
        }
        // A FAILURE result, or a thrown exception, reruns the job here after backoffMs times the
        // attempt count. In android-job a FAILURE is final, and only RESCHEDULE triggers the
        // backoff.
        if (result == Job.Result.FAILURE) {
            post(new PendingJob(job.id, job.request, job.attempt + 1), job.request.backoffMs * job.attempt);
        }
    }

    public static final class JobCreatorHolder {
        public final List<JobCreator> creators = new CopyOnWriteArrayList<>();
    }

    private static final class PendingJob {
        final int id;
        final JobRequest request;
        final int attempt;
        ScheduledFuture<?> future;

        PendingJob(int id, JobRequest request, int attempt) {
            this.id = id;
            this.request = request;
            this.attempt = attempt;
        }
    }
}
