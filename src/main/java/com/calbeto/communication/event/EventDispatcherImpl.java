package com.calbeto.communication.event;

import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Default event dispatcher;
 * maintains a dispatcher for all events that move through the system.
 * Any component that wishes to dispatch or receive events registers/gets one of these.
 */
public class EventDispatcherImpl<E extends Event> implements EventDispatcher<E> {

    /**
     * Holds one list per event type, created on first add. A list stays in the map after its last
     * handler is removed, so emptiness is checked by size, not by key.
     */
    private Map<String, List<EventHandler<E>>> handlerMap = new HashMap<String, List<EventHandler<E>>>();
    /**
     * These handlers receive every event, after the type-specific handlers have run.
     */
    private List<EventHandler<E>> globalHandlers = new ArrayList<EventHandler<E>>();

    /**
     * Add an event listener
     *
     * @param eventType The name of the event to add the listener to
     * @param handler   The callback handler
     * @throws com.calbeto.communication.exception.InvalidParameterException
     *          thrown if eventType is null or handler is null
     */
    public void addEventListener(String eventType, EventHandler<E> handler) throws InvalidParameterException {

        if (eventType == null) {
            throw new InvalidParameterException("event type is null");
        }
        if (handler == null) {
            throw new InvalidParameterException("event handler is null");
        }

        List<EventHandler<E>> handlerList;
        if (!handlerMap.containsKey(eventType)) {
            handlerList = new ArrayList<EventHandler<E>>();
            handlerMap.put(eventType, handlerList);

        } else {
            handlerList = handlerMap.get(eventType);
        }
        // Duplicates are not filtered, so a handler added twice runs twice per event.
        handlerList.add(handler);

    }

    /**
     * Remove the event listener from the specified event
     *
     * @param eventName The event to remove the handler from
     * @param handler   The handler to remove
     */
    public void removeEventListener(String eventName, EventHandler<E> handler) {
        if (!handlerMap.containsKey(eventName)) {
            return;
        }
        List<EventHandler<E>> handlerList = handlerMap.get(eventName);
        // Removes only the first matching occurrence. An unknown event name does nothing.
        handlerList.remove(handler);

    }

    /**
     * Check for any listeners for the specified event
     *
     * @param eventType The event to check
     * @return True if the event has any listeners, False if no listeners
     */
    public boolean hasHandler(String eventType) {
        // && binds tighter than ||, so any global handler makes this true for every event type.
        return handlerMap.containsKey(eventType) && (handlerMap.get(eventType).size() > 0) || this.globalHandlers.size() > 0;
    }

    /**
     * Check if a handler has been registered for the specified event
     *
     * @param eventName The event to check
     * @param handler   The handler to check handler
     * @return True if a handler has been registered, false if no handlers for the specified event
     */
    public boolean hasHandler(String eventName, EventHandler<E> handler) {
        // The handler argument is not consulted when any global handler exists.
        if (this.globalHandlers.size() > 0) {
            //Since this listener will catch all events for all events it will handle this event
            return true;
        }
        if (handlerMap.containsKey(eventName)) {
            List<EventHandler<E>> handlerList = handlerMap.get(eventName);
            for (EventHandler<E> currentHandler : handlerList) {
                if (handler.equals(currentHandler)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Destroy all handlers listening on events
     */
    public void destroy() {
        // After destroy the map is null, so this instance cannot be reused: adding or dispatching
        // would throw NullPointerException. The null check lets destroy run more than once.
        if (handlerMap != null) {
            handlerMap.clear();
            handlerMap = null;
        }
        if (this.globalHandlers != null) {
            this.globalHandlers.clear();
        }
    }

    /**
     * Dispatch an event to the Event Bus
     *
     * @param event The event
     */
    public void dispatchEvent(E event) {
        String type = event.getType();

        if (handlerMap.containsKey(type)) {
            List<EventHandler<E>> handlerList = handlerMap.get(type);
            // dispatch over a copy so handlers may add or remove listeners while events are delivered
            for (EventHandler<E> handler : ListUtil.copy(handlerList)) {
                handler.onEvent(event);
            }
        }
        // Iterated as a copy, so global handlers may add or remove global listeners while being
        // dispatched.
        for (EventHandler<E> handler : ListUtil.copy(this.globalHandlers)) {
            handler.onEvent(event);
        }
    }

    @Override
    public void addGlobalListener(EventHandler<E> handler) throws InvalidParameterException {
        this.globalHandlers.add(handler);
    }

    @Override
    public void removeGlobalListener(EventHandler<E> handler) {
        this.globalHandlers.remove(handler);
    }
}
