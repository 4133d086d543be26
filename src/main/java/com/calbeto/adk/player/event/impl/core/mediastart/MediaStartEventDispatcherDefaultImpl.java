/*
 * Subscribes to seek and customer event bus state changes and forwards them to a
 * MediaLoadStartSeekCacheDispatcher, which fires the load-start and start events. It owns the
 * MediaStartChange handler set exposed by getStateChangeHandlers and hands that set to the
 * dispatcher. Listeners added here therefore hear about every MediaStartEvent the dispatcher
 * fires. Destroying the lifecycle removes the two subscriptions while holding this instance's
 * lock.
 */
package com.calbeto.adk.player.event.impl.core.mediastart;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.MediaStartChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.adk.renditions.api.HasRenditions;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * See MediaLoadStartSeekCacheDispatcher for a description of how seek interacts with media start event dispatch.
 */
public class MediaStartEventDispatcherDefaultImpl implements MediaStartEventDispatcher {

    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final Lifecycle lifecycle = new MediaStartEventLifecycle();
    /**
     * Initialised with the field, before the constructor body runs, so it is already non-null when
     * passed to the dispatcher below.
     */
    private final HasValueChangeHandlers<MediaStartChange> stateChangeHandlers = new HasValueChangeHandlersTrait<MediaStartChange>();
    private final CanFireEvents canFireCustomerEvents;
    /**
     * Package-private; holds the seek flag and deferred clip that all forwarded calls share.
     */
    final MediaLoadStartSeekCacheDispatcher startSeekDispatcher;


    @Inject
    public MediaStartEventDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
            @Named("playerStateHasTextTracks") final HasTextTracks playerStateHasTextTracks,
            final CustomerEventBusState customerEventBusState,
            final SeekHandler seekHandler,
            @Named("hasRenditionsVideoImplementation") final HasRenditions hasRenditions) {

        this.canFireCustomerEvents = canFireCustomerEvents;
        startSeekDispatcher = new MediaLoadStartSeekCacheDispatcher(canFireCustomerEvents, playerStateHasTextTracks, stateChangeHandlers, hasRenditions);

        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> customerEventBusStateChangeValueChangeEvent) {
                customerEventBusStateChangeHandler(customerEventBusStateChangeValueChangeEvent.getValue());
            }
        }));

        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {
            @Override
            public void onValueChange(final ValueChangeEvent<SeekStateChange> seekStateChangeValueChangeEvent) {
                // A seek is entered on START_SEEK and left on PRE_FINISH_SEEK, so any deferred
                // start events fire at the pre-finish stage; other seek states are ignored.
                switch (seekStateChangeValueChangeEvent.getValue().getState()) {
                    case START_SEEK:
                        startSeekDispatcher.startSeek();
                        break;
                    case PRE_FINISH_SEEK:
                        startSeekDispatcher.finishSeek();
                        break;
                }
            }
        }));
    }

    /**
     * Synchronized on this instance, the same lock destroy takes, so bus notifications are handled
     * one at a time and never interleave with handler removal.
     */
    private synchronized void customerEventBusStateChangeHandler(CustomerEventBusStateChange stateChange) {
        Clip clip = stateChange.getClip();
        switch (stateChange.getState()) {
            // STARTING_CLIP maps to load-start and PLAYING_CLIP maps to start. LOADING_RELEASE
            // resets seek state and drops any deferred clip, and the clip read above is used only
            // by the first two cases.
            case STARTING_CLIP:
                startSeekDispatcher.startingClip(clip);
                break;
            case PLAYING_CLIP:
                startSeekDispatcher.playClip(clip);
                break;
            case LOADING_RELEASE:
                startSeekDispatcher.loadRelease();
                break;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public HasValueChangeHandlers<MediaStartChange> getStateChangeHandlers() {
        return stateChangeHandlers;
    }

    private class MediaStartEventLifecycle implements Lifecycle {


        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void destroy() {
            synchronized (MediaStartEventDispatcherDefaultImpl.this) {
                // Takes each registration out of the list before detaching it, leaving the list
                // empty.
                while (!handlerRegistrations.isEmpty()) {
                    handlerRegistrations.remove(0).removeHandler();
                }
            }
        }
    }
}
