/*
 * Exposes the EventDispatcher on which listeners are added per event type.
 */
package com.calbeto.adk.player.event.api;

public interface HasEventDispatcher {

    EventDispatcher asEventDispatcher();
}
