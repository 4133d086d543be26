/*
 * Takes the customer dispatcher and the bus lifecycle from their named bindings. Each get builds a
 * new anonymous container, but every container returns the same two injected objects. So all
 * containers share one dispatcher and one lifecycle.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Pairs the bus's dispatcher and lifecycle, both bound to the one bus instance.
 */
public class CustomerEventBusProvider implements Provider<CustomerEventBusContainer> {
    private final EventDispatcher eventDispatcher;
    private final Lifecycle lifecycle;

    @Inject
    public CustomerEventBusProvider(@Named("CustomerEventDispatcher") EventDispatcher eventDispatcher,
                                    @Named("CustomerEventBusLifecycle") Lifecycle lifecycle) {
        this.eventDispatcher = eventDispatcher;
        this.lifecycle = lifecycle;
    }

    @Override
    public CustomerEventBusContainer get() {
        return new CustomerEventBusContainer() {
            @Override
            public EventDispatcher getEventDispatcher() {
                return eventDispatcher;
            }

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
    }
}
