/*
 * Handle that undoes one addEventListener call on the event bus.
 */
package com.calbeto.adk.player.event.api;

/**
 * Returned when a listener is added; removes that listener.
 */
public interface ListenerRegistration {

    void remove();
}
