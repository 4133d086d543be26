/*
 * Exposes the player thread as an ExecutorService for queuing tasks, together with its Lifecycle.
 */
package com.calbeto.adk.player.thread.api;

import com.calbeto.adk.lifecycle.Lifecycle;

import java.util.concurrent.ExecutorService;

/**
 * The single thread that player work is queued on.
 */
public interface PlayerThread {

    ExecutorService asExecutorService();

    Lifecycle getLifecycle();
}
