/*
 * Registers one handler on the player state's timeline statuses in the constructor; it keeps only
 * MEDIA_PLAYING and forwards that status's TimeInfo to the customer bus, ignoring every other
 * state. The registration is kept in a list so destroy can remove it. Pause and resume do nothing,
 * so events keep flowing until destroy.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaPlayingEvent;
import com.calbeto.adk.player.event.dispatcher.api.MediaPlayingDispatcher;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Fires a MediaPlayingEvent on the customer bus for every MEDIA_PLAYING player state, with the
 * state's TimeInfo.
 */
public class MediaPlayingDispatcherDefaultImpl implements MediaPlayingDispatcher, Lifecycle {
    /**
     * Filled only in the constructor and emptied by destroy.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    @Inject
    public MediaPlayingDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
            PlayerState state) {

        handlerRegistrations.add(state.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                // One customer event per MEDIA_PLAYING status, with no throttling or deduplication
                // here.
                if (event.getValue().getState() == PlayerStateStatusTimeline.State.MEDIA_PLAYING) {
                    canFireCustomerEvents.fireEvent(new MediaPlayingEvent(event.getValue().getTimeInfo()));
                }
            }
        }));
    }

    @Override
    public void destroy() {
        // Removes from the head until empty, so a second destroy finds nothing and does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
