/*
 * Runs a media timer's work on a scheduled pool of one thread that the constructor creates and
 * starts. A fixed-rate update task, queued play and pause calls, status-handler registration and
 * removal, and final destruction all go through that same executor, so they never overlap on the
 * shared MediaPlayingTimerCore. Adding a status handler and destroying block the caller until the
 * executor has run the task, while play, pause and handler removal only queue it. Lifecycle
 * destroy must come last: it runs the core's destroy, then shuts the executor down. Once the
 * executor reports terminated, each call fires a PlayerException through the listener instead of
 * queuing work.
 */
package com.calbeto.pdk.player.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MediaPlayingTimerDefaultImpl implements MediaPlayingTimer {

    /**
     * Has a core size of one, so queued and periodic tasks run one after another on a single
     * thread, never at the same time.
     */
    private final ScheduledExecutorService executor;
    /**
     * Shared by every task class below and touched only from inside tasks run on the executor.
     */
    private final MediaPlayingTimerCore mediaPlayingTimerCore;
    private final Lifecycle lifecycle;
    private final HasValueChangeHandlers<MediaPlayingTimerStatus> mediaPlayingTimerStatusHandler;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    /**
     * Period in milliseconds between update runs; scheduleAtFixedRate throws
     * IllegalArgumentException when it is zero or negative.
     */
    private final long timerDuration;

    @Inject
    public MediaPlayingTimerDefaultImpl(HasPlayerExceptionListener hasPlayerExceptionListener, long timerDuration) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.timerDuration = timerDuration;

        mediaPlayingTimerCore = new MediaPlayingTimerCore();

        Debug.get().log("new MediaPlayingTimerDefaultImpl");
        // Created before the status handler and lifecycle because both are built around this same
        // executor.
        executor = Executors.newScheduledThreadPool(1);

        mediaPlayingTimerStatusHandler = new MediaPlayingTimerStatusHandler(executor, mediaPlayingTimerCore, hasPlayerExceptionListener);
        lifecycle = new LifecycleDefaultImpl(executor, hasPlayerExceptionListener, mediaPlayingTimerCore);

        // The first update runs at once because the delay is 0; with timerDuration 1000 the runs
        // start near 0, 1000 and 2000 ms. If an update throws, the executor suppresses all later
        // runs.
        executor.scheduleAtFixedRate(new TimerUpdateRunnable(mediaPlayingTimerCore), 0, timerDuration, TimeUnit.MILLISECONDS);
    }

    @Override
    public void play() {
        // Once terminated, the failure goes to the exception listener with both numeric arguments
        // 0, and nothing is queued.
        if (executor.isTerminated() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to play media timer", 0, 0)));
            return;
        }

        // Returns without waiting; the core plays only after every task queued ahead of it has
        // finished.
        executor.submit(new TimerPlayRunnable(mediaPlayingTimerCore));
    }

    @Override
    public void pause() {
        if (executor.isTerminated() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to pause media timer", 0, 0)));
            return;
        }

        // The returned Future is not kept, so pause() never waits for the core to pause and never
        // sees the callable's result.
        executor.submit(new TimerPauseCallable(mediaPlayingTimerCore));
    }

    @Override
    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        return mediaPlayingTimerStatusHandler;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private static class TimerPlayRunnable implements Runnable {

        private final MediaPlayingTimerCore timer;

        public TimerPlayRunnable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            timer.play();
        }
    }

    private static class TimerUpdateRunnable implements Runnable {

        private final MediaPlayingTimerCore timer;

        public TimerUpdateRunnable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            timer.update();
        }
    }

    /**
     * A Callable rather than a Runnable so a caller can wait on its Future; the empty payload only
     * marks completion.
     */
    private static class TimerPauseCallable implements Callable<TimerCallablePayload> {

        private final MediaPlayingTimerCore timer;

        public TimerPauseCallable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            timer.pause();
            return new TimerCallablePayload();
        }
    }

    private static class TimerDestroyCallable implements Callable<TimerCallablePayload> {

        private final MediaPlayingTimerCore timer;

        public TimerDestroyCallable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            timer.destroy();
            return new TimerCallablePayload();
        }
    }

    /**
     * Carries no data; only the completion of the Future that returns it matters.
     */
    private static class TimerCallablePayload {}

    /**
     * Registers the handler on the executor thread so the core's status handlers are changed only
     * there, and hands the registration back through its payload.
     */
    private static class TimerAddHandlerCallable implements Callable<TimerAddHandlerCallablePayload> {

        private final MediaPlayingTimerCore timer;
        private final ValueChangeHandler<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeHandler;

        public TimerAddHandlerCallable(MediaPlayingTimerCore timer, ValueChangeHandler<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeHandler) {
            this.timer = timer;
            this.mediaPlayingTimerStatusValueChangeHandler = mediaPlayingTimerStatusValueChangeHandler;
        }

        @Override
        public TimerAddHandlerCallablePayload call() throws Exception {
            HandlerRegistration registration = timer.getStatusChangeHandler().addValueChangeHandler(mediaPlayingTimerStatusValueChangeHandler);
            return new TimerAddHandlerCallablePayload(registration);
        }
    }

    private static class TimerAddHandlerCallablePayload {
        private final HandlerRegistration handlerRegistration;

        public TimerAddHandlerCallablePayload(HandlerRegistration handlerRegistration) {
            this.handlerRegistration = handlerRegistration;
        }

        public HandlerRegistration getHandlerRegistration() {
            return handlerRegistration;
        }
    }

    /**
     * Used by the wrapping registration so that removal also runs on the executor thread.
     */
    private static class RemoveHandlerCallable implements Callable<TimerCallablePayload> {

        private final HandlerRegistration handlerRegistration;

        public RemoveHandlerCallable(HandlerRegistration handlerRegistration) {
            this.handlerRegistration = handlerRegistration;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            handlerRegistration.removeHandler();
            return new TimerCallablePayload();
        }
    }

    /**
     * Gives callers on other threads access to the core's status handlers by moving each add and
     * remove onto the executor.
     */
    private static class MediaPlayingTimerStatusHandler implements HasValueChangeHandlers<MediaPlayingTimerStatus> {

        private final ExecutorService executor;
        private final MediaPlayingTimerCore mediaPlayingTimerCore;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private MediaPlayingTimerStatusHandler(ExecutorService executor, MediaPlayingTimerCore mediaPlayingTimerCore, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.executor = executor;
            this.mediaPlayingTimerCore = mediaPlayingTimerCore;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public HandlerRegistration addValueChangeHandler(ValueChangeHandler<MediaPlayingTimerStatus> handler) {

            // Returns a registration whose removeHandler does nothing, so callers can always call
            // it.
            if (executor.isTerminated() || executor.isTerminated()) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to play media timer", 0, 0)));
                return new HandlerRegistration() {

                    @Override
                    public void removeHandler() {

                    }
                };
            }

            try {
                final Future<TimerAddHandlerCallablePayload> timerAddHandlerCallablePayloadFuture = executor.submit(new TimerAddHandlerCallable(mediaPlayingTimerCore, handler));
                // Blocks the caller until the registration has run. Calling this from a task on
                // the executor itself would wait on the only thread forever.
                TimerAddHandlerCallablePayload timerAddHandlerCallablePayload = timerAddHandlerCallablePayloadFuture.get();

                final HandlerRegistration handlerRegistration = timerAddHandlerCallablePayload.getHandlerRegistration();
                // Wraps the core's registration so that a later removal is queued on the executor
                // and not run on the caller's thread.
                return new HandlerRegistration() {

                    @Override
                    public void removeHandler() {
                        if (executor.isTerminated() || executor.isTerminated()) {
                            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to remove media timer handler", 0, 0)));
                            return;
                        }

                        // Queued without waiting, so the handler may still receive events until
                        // the removal task runs.
                        executor.submit(new RemoveHandlerCallable(handlerRegistration));
                    }
                };
            } catch (InterruptedException e) {
                // On interruption or a failed registration the error goes to the listener, and
                // control falls through to the no-op registration below.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            } catch (ExecutionException e) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            }

            return new HandlerRegistration() {

                @Override
                public void removeHandler() {
                }
            };
        }

        @Override
        public void fireEvent(PLEvent<?> event) {
        }
    }

    private static class LifecycleDefaultImpl implements Lifecycle {

        private final ExecutorService executor;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;
        private final MediaPlayingTimerCore mediaPlayingTimerCore;

        private LifecycleDefaultImpl(ExecutorService executor, HasPlayerExceptionListener hasPlayerExceptionListener, MediaPlayingTimerCore mediaPlayingTimerCore) {
            this.executor = executor;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
            this.mediaPlayingTimerCore = mediaPlayingTimerCore;
        }

        /**
         * Lifecycle pause and resume do nothing, so the periodic update keeps running until
         * destroy.
         */
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        /**
         * The core is destroyed on the executor before shutdown, so it runs after any tasks
         * already queued and never alongside them.
         */
        @Override
        public void destroy() {
            Debug.get().log("new MediaPlayingTimerDefaultImpl, shutdown");

            if (executor.isTerminated() || executor.isTerminated()) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to destroy media timer", 0, 0)));
            } else {
                final Future<TimerCallablePayload> TimerCallablePayloadFuture;
                try {
                    // get() has no timeout, so destroy blocks for as long as the core's destroy
                    // takes.
                    TimerCallablePayloadFuture = executor.submit(new TimerDestroyCallable(mediaPlayingTimerCore));

                    //wait forever for complete destruction
                    TimerCallablePayloadFuture.get();
                } catch (InterruptedException e) {
                    hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
                } catch (ExecutionException e) {
                    hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
                }
            }

            // By the executor's default policy, shutdown cancels the periodic update and stops new
            // submissions.
            executor.shutdown();
            try {
                // Waits up to 60 seconds for the remaining tasks; if they are still running,
                // shutdownNow interrupts them and drops any still queued.
                if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                    executor.shutdownNow(); // Cancel currently executing tasks
                }
            } catch (InterruptedException ie) {
                // An interrupted wait also forces the shutdown instead of leaving tasks running.
                executor.shutdownNow();
            }
        }
    }
}
