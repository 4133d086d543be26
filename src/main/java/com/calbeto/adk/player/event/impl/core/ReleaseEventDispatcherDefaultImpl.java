/*
 * Turns customer event bus state changes into ReleaseStartEvent and ReleaseEndEvent on the
 * customer event channel, each carrying the playlist from the change. LOADING_RELEASE always fires
 * a start and marks a release as loaded. ENDING_RELEASE fires an end only while that mark is set
 * and then clears it, so an end with no earlier start, or a repeated end, fires nothing. The
 * handler and the teardown hold the same instance lock.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class ReleaseEventDispatcherDefaultImpl implements ReleaseEventDispatcher, Lifecycle
{
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * Pairs ends with starts. Several LOADING_RELEASE changes in a row each fire a start, but only
     * one end follows.
     */
    private volatile boolean loadedRelease = false;
    private final CanFireEvents canFireCustomerEvents;
    @Inject
    public ReleaseEventDispatcherDefaultImpl( CustomerEventBusState customerEventBusState, @Named( "CanFireCustomerEvents" ) CanFireEvents canFireCustomerEvents )
    {
        this.canFireCustomerEvents = canFireCustomerEvents;
        handlerRegistrations.add( customerEventBusState.getStateChangeHandlers().addValueChangeHandler( new ValueChangeHandler<CustomerEventBusStateChange>()
        {
            @Override
            public void onValueChange( ValueChangeEvent<CustomerEventBusStateChange> customerEventBusStateChangeValueChangeEvent )
            {
                customerEventBusStateChangeHandler( customerEventBusStateChangeValueChangeEvent.getValue() );
            }
        } ) );
    }

    private synchronized void customerEventBusStateChangeHandler( CustomerEventBusStateChange customerEventBusStateChangeValueChangeEvent )
    {
        // The clip index is used only for logging; a null clip is logged as -1.
        int clipIndex = customerEventBusStateChangeValueChangeEvent.getClip() == null ? -1 : customerEventBusStateChangeValueChangeEvent.getClip().getClipIndex();
        Debug.get().log( "ReleaseEventDispatcherDefaultImpl, customer event bus state change: " + customerEventBusStateChangeValueChangeEvent.getState() + ", clip index: " + clipIndex );
        switch( customerEventBusStateChangeValueChangeEvent.getState() )
        {
            case LOADING_RELEASE:
                Debug.get().log( "ReleaseEventDispatcherDefaultImpl, firing ReleaseStartEvent" );
                loadedRelease = true;
                canFireCustomerEvents.fireEvent( new ReleaseStartEvent( customerEventBusStateChangeValueChangeEvent.getPlaylist() ) );
                break;
            case ENDING_RELEASE:
                if( loadedRelease )
                {
                    Debug.get().log( "ReleaseEventDispatcherDefaultImpl, firing ReleaseEndEvent" );
                    canFireCustomerEvents.fireEvent( new ReleaseEndEvent( customerEventBusStateChangeValueChangeEvent.getPlaylist() ) );
                    loadedRelease = false;
                }
                break;
        }
    }

    /**
     * Holds the same lock as the state-change handler, so removal waits for a change being handled
     * on another thread to finish.
     */
    private synchronized void removeHandlerRegistrations()
    {
        while( !handlerRegistrations.isEmpty() )
        {
            handlerRegistrations.remove( 0 ).removeHandler();
        }
    }

    @Override
    public void destroy()
    {
        removeHandlerRegistrations();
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
