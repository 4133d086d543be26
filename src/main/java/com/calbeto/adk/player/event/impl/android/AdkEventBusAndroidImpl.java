/*
 * Keeps listeners in a concurrent map from event type to a copy-on-write list, so registration and
 * removal can happen on any thread while the main thread iterates. fireEvent only posts a Runnable
 * to the main Looper; that runnable finds the list for the event's associated type and lets the
 * event dispatch itself to each listener. destroy cancels posts not yet run and empties the map;
 * pause and resume do nothing.
 */
package com.calbeto.adk.player.event.impl.android;

import android.os.Handler;
import android.os.Looper;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.adk.player.event.api.data.PlayerEvent;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.eventbus.api.data.Event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The customer event bus. Events are fired from any thread and delivered on the main thread, in
 * firing order, to the listeners of the event's type registered at delivery time.
 */
public class AdkEventBusAndroidImpl implements CanFireEvents, EventDispatcher, Lifecycle {
    /**
     * Keyed by the PlayerEvent.Type in addEventListener and looked up by Event.getAssociatedType()
     * in fireEvent, so both must give equal keys for an event to reach its listeners.
     */
    private final Map<Object, List<Object>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public <H> ListenerRegistration addEventListener(PlayerEvent.Type<H> type, H listener) {
        List<Object> typeListeners = listeners.get(type);
        // putIfAbsent followed by get makes two racing first registrations for a type share one
        // list instead of one replacing the other's.
        if (typeListeners == null) {
            listeners.putIfAbsent(type, new CopyOnWriteArrayList<>());
            typeListeners = listeners.get(type);
        }
        final List<Object> registered = typeListeners;
        registered.add(listener);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                // Removes from the captured list, so it works even after destroy cleared the map;
                // if the same listener was added twice, one call removes one occurrence.
                registered.remove(listener);
            }
        };
    }

    /**
     * Takes the raw type so that it implements fireEvent whatever type argument CanFireEvents
     * gives it.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fireEvent(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up when the runnable runs, not when posted; iterating a
                // CopyOnWriteArrayList walks a snapshot, so a listener removing itself during
                // dispatch does not throw.
                final List<Object> typeListeners = listeners.get(event.getAssociatedType());
                if (typeListeners != null) {
                    for (Object listener : typeListeners) {
                        event.dispatch(listener);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Drops every listener and every event not yet delivered.
     */
    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
