/*
 * Relays seek state changes from SeekHandler to the customer event channel. START_SEEK becomes a
 * MediaSeekStartEvent. FINISH_SEEK becomes a MediaSeekCompleteEvent followed by a MediaSeekEvent,
 * and every event carries the seek info from the state change. Apart from the single handler
 * registration, which destroy detaches, it keeps no state.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaSeekCompleteEvent;
import com.calbeto.adk.player.event.api.data.MediaSeekEvent;
import com.calbeto.adk.player.event.api.data.MediaSeekStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.SeekCompletedDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class SeekCompletedDispatcherDefaultImpl implements SeekCompletedDispatcher, Lifecycle
{
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    
    @Inject
    public SeekCompletedDispatcherDefaultImpl( SeekHandler seekHandler, @Named( "CanFireCustomerEvents" ) final CanFireEvents canFireCustomerEvents )
    {
        handlerRegistrations.add( seekHandler.getStateChangeHandlers().addValueChangeHandler( new ValueChangeHandler<SeekStateChange>() {

            @Override
            public void onValueChange( ValueChangeEvent<SeekStateChange> action )
            {
                switch( action.getValue().getState() )
                {
                    case START_SEEK:
                        Debug.get().debug( "SeekCompletedDispatcherDefaultImpl firing MediaSeekStartEvent" );
                        canFireCustomerEvents.fireEvent(new MediaSeekStartEvent(action.getValue().getSeekInfo()));
                        break;
                    case FINISH_SEEK:
                        Debug.get().debug( "SeekCompletedDispatcherDefaultImpl firing MediaSeekCompleteEvent" );
                        // Listeners see the specific complete event before the general seek event
                        // for the same seek.
                        canFireCustomerEvents.fireEvent( new MediaSeekCompleteEvent( action.getValue().getSeekInfo() ));
                        canFireCustomerEvents.fireEvent( new MediaSeekEvent( action.getValue().getSeekInfo() ));
                        break;
                }
            }
            
        } ));        
    }

    @Override
    public void destroy()
    {
        // Detaches the seek-state handler, so later seek changes no longer reach the customer
        // channel.
        for( HandlerRegistration handlerRegistration : handlerRegistrations )
        {
            handlerRegistration.removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle()
    {
        return this;
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
}
