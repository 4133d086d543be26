/*
 * Pairs the customer event dispatcher with the lifecycle that ends it, so the two are handed out
 * together.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;

/**
 * The customer event bus, as the Player hands it out and tears it down.
 */
public interface CustomerEventBusContainer {

    EventDispatcher getEventDispatcher();

    Lifecycle getLifecycle();
}
