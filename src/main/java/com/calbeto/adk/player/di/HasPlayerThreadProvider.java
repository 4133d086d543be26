/*
 * Builds a single-thread executor and wraps it as the player thread. The same object is also its
 * Lifecycle, so the owner ends the thread through getLifecycle.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.player.thread.api.PlayerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Provider;

/**
 * Creates the player thread: one executor that runs the player's tasks in the order they are
 * submitted. Destroying it shuts the executor down, after which the Player refuses new work.
 */
public class HasPlayerThreadProvider implements Provider<HasPlayerThread> {

    @Override
    public HasPlayerThread get() {
        // Each get starts a new executor, and so a new thread. Tasks run in order relative to one
        // another only when they share one HasPlayerThread.
        final PlayerThread playerThread = new PlayerThreadDefaultImpl(Executors.newSingleThreadExecutor());
        return new HasPlayerThread() {
            @Override
            public PlayerThread getPlayerThread() {
                return playerThread;
            }
        };
    }

    /**
     * Pause and resume leave the executor untouched, so only destroy changes its state.
     */
    private static class PlayerThreadDefaultImpl implements PlayerThread, Lifecycle {
        private final ExecutorService executorService;

        private PlayerThreadDefaultImpl(ExecutorService executorService) {
            this.executorService = executorService;
        }

        @Override
        public ExecutorService asExecutorService() {
            return executorService;
        }

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }

        /**
         * Tasks keep running while the player is paused; the components pause themselves.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        /**
         * Tasks already queued still run; new ones are refused.
         */
        @Override
        public void destroy() {
            // shutdown does not wait for queued tasks to finish; after it, submitting a task
            // throws RejectedExecutionException.
            executorService.shutdown();
        }
    }
}
