/*
 * Seek-completed dispatcher contract; callers reach only its Lifecycle through it.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.Lifecycle;

public interface SeekCompletedDispatcher {

    Lifecycle getLifecycle();
}
