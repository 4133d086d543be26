/*
 * Serializes every access to a SeekableDefaultImpl by running each call as a task on one
 * single-thread executor, so the wrapped object is touched only from that worker thread. Setters
 * and event notifications are queued and return at once. setCanSeek, reset, the getters and
 * handler registration block the caller until their task has run, then read the answer from a
 * SeekableCallablePayload. Because the queue is FIFO, a blocking call also waits for every task
 * queued before it. When the executor is shut down or a blocking wait fails, a PlayerException is
 * fired on the exception listener and the getters fall back to default values.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.playback.normalizer.api.SeekSuccessEvent;
import com.calbeto.adk.playback.normalizer.api.Seekable;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SeekableServiceImpl implements Seekable {
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final SeekableDefaultImpl seekable;
    /**
     * One worker thread gives strict call order: seekTo(5000) followed by getCurrentPosition()
     * reads the position only after the seek task has run. This executor is shut down only by
     * LifecycleDefaultImpl.destroy.
     */
    private final ExecutorService executor;
    /**
     * Built once in the constructor and returned by getSeekSuccessHandler, so every caller shares
     * one wrapper that routes registration through the executor.
     */
    private final HasValueChangeHandlers<SeekSuccessEvent> seekSuccessHandler;

    public SeekableServiceImpl(HasCurrentTime hasCurrentTime,
                               int seekOffset,
                               int seekStart,
                               int seekEnd,
                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        seekable = new SeekableDefaultImpl(hasCurrentTime, seekOffset, seekStart, seekEnd);
        executor = Executors.newFixedThreadPool(1);
        seekSuccessHandler = new SeekSuccessHandler(this);
    }

    /**
     * Blocks until the flag has been applied, so a seek queued after this returns already sees the
     * new value.
     */
    public void setCanSeek(final CanSeek canSeek) {
        submitSynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.setCanSeek(canSeek);
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public void blockingEventStart(final String eventName) {
        submitAsynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.blockingEventStart(eventName);
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public void blockingEventEnd(final String eventName) {
        submitAsynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.blockingEventEnd(eventName);
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        final SeekableCallablePayload payload = submitSynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                SeekableCallablePayload seekableCallablePayload = new SeekableCallablePayload();
                seekableCallablePayload.currentPosition = seekable.getCurrentPosition();
                return seekableCallablePayload;
            }
        });
        // A null payload means the task never produced a result, because the executor was shut
        // down, the wait was interrupted or the task threw. In that case -1 is returned, and the
        // listener has already been told.
        return payload == null ? -1 : payload.currentPosition;
    }

    @Override
    public void seekTo(final int position) {
        submitAsynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.seekTo(position);
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public void seekToFinished(final int position) {
        submitAsynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.seekToFinished(position);
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public void reset() {
        submitSynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.reset();
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public boolean isResetting() {
        final SeekableCallablePayload payload = submitSynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                SeekableCallablePayload seekableCallablePayload = new SeekableCallablePayload();
                seekableCallablePayload.isResetting = seekable.isResetting();
                return seekableCallablePayload;
            }
        });
        // Falls back to false when no payload came back, for the same failures as
        // getCurrentPosition.
        return payload == null ? false : payload.isResetting;
    }

    @Override
    public void playbackStarted() {
        submitAsynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.playbackStarted();
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public void playbackStopped() {
        submitAsynchronous(new Callable<SeekableCallablePayload>() {
            @Override
            public SeekableCallablePayload call() throws Exception {
                seekable.playbackStopped();
                return new SeekableCallablePayload();
            }
        });
    }

    @Override
    public HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler() {
        return seekSuccessHandler;
    }

    /**
     * Fire-and-forget: the returned Future is dropped, so the caller gets no result. A shut-down
     * executor produces a PlayerException event and the task is not submitted.
     */
    private void submitAsynchronous(Callable<SeekableCallablePayload> callable) {
        if (executor.isShutdown() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to update seekable because thread executor is shutdown", 0, 0)));
        } else {
            executor.submit(callable);
        }
    }

    /**
     * Submits the task, then blocks on get() until the worker has run it. It must not be called
     * from the worker thread itself, because the single thread would then wait on its own queued
     * task. Returns null whenever a PlayerException was fired.
     */
    private SeekableCallablePayload submitSynchronous(Callable<SeekableCallablePayload> callable) {
        SeekableCallablePayload seekableCallablePayload = null;
        if (executor.isShutdown() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to update seekable because thread executor is shutdown", 0, 0)));
        } else {
            try {
                seekableCallablePayload = executor.submit(callable).get();
            } catch (InterruptedException e) {
                // An interrupt of the waiting caller and an exception thrown inside the task
                // (ExecutionException) are both wrapped into a PlayerException; the payload stays
                // null.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
            } catch (ExecutionException e) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
            }
        }
        return seekableCallablePayload;
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    /**
     * Adapts the wrapped object's seek-success handlers so that adding and removing a handler both
     * run on the executor thread.
     */
    private static class SeekSuccessHandler implements HasValueChangeHandlers<SeekSuccessEvent> {
        private final SeekableServiceImpl seekableService;

        private SeekSuccessHandler(SeekableServiceImpl seekableService) {
            this.seekableService = seekableService;
        }

        @Override
        public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<SeekSuccessEvent> handler) {
            // Registration blocks so that the real HandlerRegistration exists before this method
            // returns.
            final SeekableCallablePayload seekableCallablePayload = seekableService.submitSynchronous(new Callable<SeekableCallablePayload>() {
                @Override
                public SeekableCallablePayload call() throws Exception {
                    SeekableCallablePayload seekableCallablePayload = new SeekableCallablePayload();
                    seekableCallablePayload.seekSuccessHandlerRegistration = seekableService.seekable.getSeekSuccessHandler().addValueChangeHandler(handler);
                    return seekableCallablePayload;
                }
            });
            // If registration failed, a registration whose removeHandler does nothing is returned,
            // so callers can always call removeHandler.
            return seekableCallablePayload == null ? new HandlerRegistration() {
                @Override
                public void removeHandler() {
                    // Noop
                }
            } : new HandlerRegistration() {
                @Override
                public void removeHandler() {
                    // Removal is queued and may run after removeHandler has returned; it uses the
                    // registration captured from the payload.
                    seekableService.submitAsynchronous(new Callable<SeekableCallablePayload>() {
                        @Override
                        public SeekableCallablePayload call() throws Exception {
                            seekableCallablePayload.seekSuccessHandlerRegistration.removeHandler();
                            return new SeekableCallablePayload();
                        }
                    });
                }
            };
        }

        @Override
        public void fireEvent(PLEvent<?> event) {
        }
    }

    /**
     * Carries results out of the worker thread. Each task fills only the field its caller reads,
     * and the other fields keep Java defaults (null, 0, false).
     */
    private static class SeekableCallablePayload {
        HandlerRegistration seekSuccessHandlerRegistration;
        int currentPosition;
        boolean isResetting;
    }

    /**
     * Shuts down the shared executor. Once that is done, every later submit on the service fires a
     * PlayerException instead of running.
     */
    private static class LifecycleDefaultImpl implements Lifecycle {
        private final SeekableServiceImpl seekableService;

        private LifecycleDefaultImpl(SeekableServiceImpl seekableService) {
            this.seekableService = seekableService;
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void destroy() {
            seekableService.executor.shutdown();
            try {
                if (!seekableService.executor.awaitTermination(60, TimeUnit.SECONDS)) {
                    seekableService.executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                seekableService.executor.shutdownNow();
            }
        }
    }
}
