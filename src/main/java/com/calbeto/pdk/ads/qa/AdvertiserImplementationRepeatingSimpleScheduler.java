/*
 * Blocking loop for use as a Callable, for example on an ExecutorService: it runs the task, sleeps
 * one period, and repeats until the task reports that it has stopped.
 */
package com.calbeto.pdk.ads.qa;

import java.util.concurrent.Callable;

/**
 * QA helper: runs a task every period until the task says it has stopped.
 */
public class AdvertiserImplementationRepeatingSimpleScheduler<T> implements Callable<Object> {

    public interface StoppableRunnable extends Runnable {
        boolean isStopped();
    }

    private final long periodMillis;
    private final StoppableRunnable runnable;

    public AdvertiserImplementationRepeatingSimpleScheduler(long periodMillis, StoppableRunnable runnable) {
        this.periodMillis = periodMillis;
        this.runnable = runnable;
    }

    /**
     * Returns null once the task has stopped; an interrupt ends it early with an
     * InterruptedException.
     */
    @Override
    public Object call() throws Exception {
        // The stop check comes first, so a task already stopped never runs; after each run it
        // sleeps a full period before checking again.
        while (!runnable.isStopped()) {
            runnable.run();
            Thread.sleep(periodMillis);
        }
        return null;
    }
}
