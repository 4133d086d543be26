/*
 * Publishes the customer-facing release and clip steps as value changes, and exposes the Lifecycle
 * that handles its teardown.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface CustomerEventBusState {

    HasValueChangeHandlers<CustomerEventBusStateChange> getStateChangeHandlers();

    Lifecycle getLifecycle();
}
