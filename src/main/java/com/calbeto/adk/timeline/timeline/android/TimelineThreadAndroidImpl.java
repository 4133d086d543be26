/*
 * Runs timeline jobs on one worker thread and, whenever that thread is unavailable, reports a
 * PlayerException through the injected listener instead. Callers either queue work with
 * submitRunnable or block for a result with submitCallableSync. After destroy shuts the executor
 * down, both submit methods only fire the exception event. getLifecycle returns this object so its
 * owner can call destroy; pause and resume do nothing.
 */
package com.calbeto.adk.timeline.timeline.android;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.timeline.core.TimelineDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TimelineThreadAndroidImpl implements TimelineDefaultImpl.TimelineThread, Lifecycle {

    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    /**
     * A pool of one thread runs jobs one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    @Inject
    public TimelineThreadAndroidImpl(HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public void destroy() {
        executor.shutdown();
        try {
            // Queued jobs get up to 60 seconds to finish before shutdownNow interrupts whatever is
            // still running or waiting.
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    @Override
    public void submitRunnable(Runnable job) {
        // Once destroy has run, the job is dropped and listeners get the exception event instead.
        if (executor.isShutdown() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>
                    (new PlayerException("failed to timeline because player thread is unavailable.", 0, 0)));
        } else {
            executor.submit(job);
        }
    }

    @Override
    public <T> T submitCallableSync(Callable<T> job) {
        if (executor.isShutdown() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>
                    (new PlayerException("failed to timeline because player thread is unavailable.", 0, 0)));
            // Callers must handle null, which is returned both here and when the job fails.
            return null;
        }
        try {
            // get() blocks the caller until the job finishes. Calling this from a job already
            // running on this executor would leave the single thread waiting on itself.
            return executor.submit(job).get();
        } catch (InterruptedException | ExecutionException e) {
            // A job's own exception is reported with the same unavailable-thread message as an
            // interruption, so listeners cannot tell the two cases apart.
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>
                    (new PlayerException("failed to timeline because player thread is unavailable.", 0, 0)));
            return null;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
