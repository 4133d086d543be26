/*
 * Relays pause state changes to the customer event bus, turning PAUSE into MediaPauseEvent and
 * UNPAUSE into MediaUnPauseEvent, each carrying the clip from the change. Any other state fires
 * nothing. Apart from the listener registration that destroy removes, no state is kept, so each
 * change is forwarded as it arrives with no filtering of repeats.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaPauseEvent;
import com.calbeto.adk.player.event.api.data.MediaUnPauseEvent;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class PauseDispatcherDefaultImpl implements PauseDispatcher, Lifecycle {
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    @Inject
    public PauseDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents")  CanFireEvents canFireCustomerEvents,
            PauseHandler pauseHandler){

        // The bus is captured by the anonymous listener from the constructor parameter rather than
        // kept in a field.
        handlerRegistrations.add(pauseHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<PauseStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PauseStateChange> event) {
                switch (event.getValue().getState()){
                    case PAUSE:
                        Debug.get().log("PauseDispatcherDefaultImpl firing MediaPauseEvent");
                        // The event carries whatever clip the pause change reports; it is passed
                        // on unchecked.
                        MediaPauseEvent pauseEvent = new MediaPauseEvent(event.getValue().getClip());
                        canFireCustomerEvents.fireEvent(pauseEvent);
                        break;
                    case UNPAUSE:
                        Debug.get().log("PauseDispatcherDefaultImpl firing MediaUnPauseEvent");
                        MediaUnPauseEvent unPauseEvent = new MediaUnPauseEvent(event.getValue().getClip());
                        canFireCustomerEvents.fireEvent(unPauseEvent);
                        break;
                }
            }
        }));
    }

    @Override
    public void destroy() {
        // Removes the single registration and empties the list, so later pause changes are no
        // longer relayed.
        while(!handlerRegistrations.isEmpty()){
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    /**
     * Pause and resume do nothing; relaying continues until destroy.
     */
    @Override
    public void onPause() {

    }


    @Override
    public void onResume() {

    }
}
