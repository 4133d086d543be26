/*
 * Publishes pause and unpause steps as PauseStateChange value changes, and exposes the Lifecycle
 * that manages the handler.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface PauseHandler {

    HasValueChangeHandlers<PauseStateChange> getStateChangeHandlers();

    Lifecycle getLifecycle();
}
