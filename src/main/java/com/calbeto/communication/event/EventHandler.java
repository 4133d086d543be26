/*
 * Callback interface, generic over the event class it receives.
 */
package com.calbeto.communication.event;

/**
 * Receives the events it is registered for.
 */
public interface EventHandler<E> {

    void onEvent(E event);
}
