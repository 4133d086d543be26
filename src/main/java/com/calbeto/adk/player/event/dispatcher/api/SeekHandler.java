/*
 * Publishes the steps of a seek as SeekStateChange value changes, and exposes the Lifecycle that
 * manages the handler.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface SeekHandler {

    HasValueChangeHandlers<SeekStateChange> getStateChangeHandlers();

    Lifecycle getLifecycle();
}
