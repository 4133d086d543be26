/*
 * Turns clip-playback and seek notifications into calls on a MediaEndSeekCacheDispatcher, which
 * decides when a MediaEndEvent reaches the customer event bus. The constructor subscribes to
 * customer event bus state changes and to seek state changes and keeps each returned registration.
 * The handlers pass the states they care about to the dispatcher and ignore the rest. Destroying
 * the lifecycle removes those registrations, so no further calls reach the dispatcher.
 */
package com.calbeto.adk.player.event.impl.core.mediaend;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaEndEventDispatcherDefaultImpl implements MediaEndEventDispatcher {

    /**
     * Returned by getLifecycle; only its destroy has an effect, detaching the handlers registered
     * in the constructor.
     */
    private final Lifecycle lifecycle = new MediaEndEventLifecycle();
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * Holds the seek and current-clip state; every handled state change below is forwarded to it.
     */
    MediaEndSeekCacheDispatcher endSeekDispatcher = null;


    @Inject
    public MediaEndEventDispatcherDefaultImpl(@Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
                                              CustomerEventBusState customerEventBusState,
                                              SeekHandler seekHandler) {
        endSeekDispatcher = new MediaEndSeekCacheDispatcher(canFireCustomerEvents);

        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
                handleCustomerEventBusStateChange(event.getValue());
            }
        }));

        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> event) {
                handleSeekStateChange(event);
            }
        }));
    }

    private void handleSeekStateChange(final ValueChangeEvent<SeekStateChange> changeEvent) {
        SeekStateChange stateChange = changeEvent.getValue();
        switch (stateChange.getState()) {
            case POST_START_SEEK:
                Clip currentClip = stateChange.getCurrentClip();
                // Compares clip indexes, not clip objects. A seek from the clip at index 2 to a
                // target at index 2 gives false and suppresses the end event. A target at index 3
                // gives true and lets one end event fire for the clip being left.
                boolean seekIsToDifferentClip = currentClip.getClipIndex() != stateChange.getSeekInfo().getClip().getClipIndex();
                endSeekDispatcher.startSeek(currentClip, seekIsToDifferentClip);
                break;
            case POST_FINISH_SEEK:
                Debug.get().log("MediaEndEventDispatcherDefaultImpl, POST_FINISH_SEEK");
                endSeekDispatcher.finishSeek();
                break;
            default:
                break;
        }
    }

    /**
     * POST_PLAYING_CLIP records which clip an end event would refer to, ENDING_CLIP asks for the
     * end event, and LOADING_RELEASE clears seek and clip state; other states fall through
     * unhandled.
     */
    private synchronized void handleCustomerEventBusStateChange(CustomerEventBusStateChange stateChange) {
        switch (stateChange.getState()) {
            case LOADING_RELEASE:
                endSeekDispatcher.loadRelease();
                break;
            case POST_PLAYING_CLIP:
                endSeekDispatcher.playingClip(stateChange.getClip());
                break;
            case ENDING_CLIP:
                endSeekDispatcher.endingClip();
                break;
        }
    }

    /**
     * Detaches from the front until the list is empty; remove(0) takes each registration out
     * before removeHandler is called on it, so none is detached twice.
     */
    private synchronized void removeHandlerRegistrations() {
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private class MediaEndEventLifecycle  implements Lifecycle {

        /**
         * Pausing and resuming leave the subscriptions in place.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {

        }

        @Override
        public void destroy() {
            while (!handlerRegistrations.isEmpty()) {
                removeHandlerRegistrations();
            }
        }
    }
}
