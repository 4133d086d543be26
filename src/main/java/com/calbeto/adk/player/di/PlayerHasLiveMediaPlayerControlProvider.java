/*
 * Supplies a HasLiveMediaPlayerControl whose live-position and is-live queries run on the player
 * thread's executor while the calling thread blocks for the answer. get() wraps the
 * LiveMediaPlayerControl of the control named "videoKernelLiveMediaPlayerControl" in a new wrapper
 * on every call. The wrapper submits a Callable to the shared player thread and waits on its
 * Future. If the executor is shut down or the call fails, a PlayerException goes to the player
 * exception listener and the query returns a fallback value instead of throwing.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class PlayerHasLiveMediaPlayerControlProvider implements Provider<HasLiveMediaPlayerControl> {

    private final HasLiveMediaPlayerControl hasLiveMediaPlayerControl;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public PlayerHasLiveMediaPlayerControlProvider(@Named("videoKernelLiveMediaPlayerControl") HasLiveMediaPlayerControl hasLiveMediaPlayerControl,
                                                   HasPlayerThread hasPlayerThread,
                                                   HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasLiveMediaPlayerControl = hasLiveMediaPlayerControl;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public HasLiveMediaPlayerControl get() {
        // asLiveMediaPlayerControl() is called here, at provision time, so each wrapper keeps the
        // control object that was current when get() ran.
        return new HasLiveMediaPlayerControlOnPlayerThread(hasLiveMediaPlayerControl.asLiveMediaPlayerControl(), hasPlayerThread, hasPlayerExceptionListener);
    }

    /*
     * HasLiveMediaPlayerControl implementation that does synchronous access to the given HasLiveMediaPlayerControl via the player task queue.
     */
    private static class HasLiveMediaPlayerControlOnPlayerThread implements HasLiveMediaPlayerControl, LiveMediaPlayerControl {
        //
        // fields
        //

        private final LiveMediaPlayerControl liveMediaPlayerControl;
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        //
        // init
        //

        private HasLiveMediaPlayerControlOnPlayerThread(LiveMediaPlayerControl liveMediaPlayerControl, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.liveMediaPlayerControl = liveMediaPlayerControl;
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        //
        // HasLiveMediaPlayerControl implementation
        //

        @Override
        public long getLiveCurrentPosition() {
            // The position is read on the player thread and returned through the payload's
            // intValue.
            CallablePayload payload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload payload = new CallablePayload();
                    // The cast keeps only the low 32 bits of the long position, so a value above
                    // Integer.MAX_VALUE comes back changed and may be negative.
                    payload.intValue = (int) liveMediaPlayerControl.getLiveCurrentPosition();
                    return payload;
                }
            });
            if (payload != null) {
                return payload.intValue;
            }
            // Reached when submitSynchronous returned null. The fallback is 2147483646
            // (Integer.MAX_VALUE - 1), boxed and then unboxed to long.
            return Long.valueOf(Integer.MAX_VALUE - 1);
        }

        @Override
        public boolean isLive() {
            CallablePayload payload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload payload = new CallablePayload();
                    payload.booleanValue = liveMediaPlayerControl.isLive();
                    return payload;
                }
            });
            if (payload != null) {
                return payload.booleanValue;
            }
            // A failed or refused query reports the stream as not live.
            return false;
        }

        //
        // misc
        //

        private CallablePayload submitSynchronous(Callable<CallablePayload> callable) {
            // Checking the executor state first avoids submitting to a shut-down ExecutorService,
            // which rejects new tasks with RejectedExecutionException. In that case the listener
            // is told and null signals the caller to use its fallback.
            if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                // Both numeric arguments are 0, as in every PlayerException raised here.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed access live media controller because player thread is shutdown", 0, 0)));
                return null;
            }
            try {
                Future<CallablePayload> future = hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
                // Blocks the calling thread until the callable has run on the player thread.
                return future.get();
            }
            catch (InterruptedException e) {
                // The interrupted wait is turned into a listener event, and the method falls
                // through to return null.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            }
            catch (ExecutionException e) {
                // ExecutionException wraps whatever the callable threw inside the player thread,
                // for example a failure in the wrapped control's query.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            }
            return null;
        }


        /**
         * Carries the result of a call made on the player thread.
         */
        private static class CallablePayload {
            /**
             * Each query fills in only its own field, and the other field keeps its default of
             * false or 0.
             */
            boolean booleanValue;
            int intValue;
        }

        @Override
        public LiveMediaPlayerControl asLiveMediaPlayerControl() {
            // Returns itself, so code that asks for the LiveMediaPlayerControl gets the
            // thread-routed view rather than the wrapped control.
            return this;
        }

        @Override
        public void dvrSeekTo(long l) {}

        @Override
        public long getBufferDuration() {
            // Always 0, since the wrapped control is never asked.
            return 0;
        }
    }
}
