/*
 * Declares registration of handlers that receive every event regardless of type; adding can fail
 * with a checked exception.
 */
package com.calbeto.communication.event;

import com.calbeto.communication.exception.InvalidParameterException;

/**
 * Delivers events to the handlers registered for their type and to the global handlers.
 */
public interface EventDispatcher<E extends Event> {

    void addGlobalListener(EventHandler<E> handler) throws InvalidParameterException;

    void removeGlobalListener(EventHandler<E> handler);
}
