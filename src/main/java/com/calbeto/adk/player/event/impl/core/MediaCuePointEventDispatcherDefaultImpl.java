/*
 * Forwards timed metadata from playback as ID3 MediaCuePointEvents on the customer event bus,
 * gated by two flags. Player timeline events open the gate: MEDIA_LOAD starts queuing metadata and
 * MEDIA_START_POST stops queuing and flushes the queue in arrival order. Seek state events set a
 * seeking flag, and metadata arriving while it is set is discarded, neither queued nor fired.
 * destroy unregisters all three listeners.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaCuePointEvent;
import com.calbeto.adk.player.event.dispatcher.api.MediaCuePointEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackTimedMetadata;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This implementation dispatches MediaCuePointEvents events.
 * This implementation includes a logic gate to delay/buffer all reported cuepoints during a pre-start of a media stream.
 * This is to prevent cuepoints from firing to the publisher prematurely.
 */
public class MediaCuePointEventDispatcherDefaultImpl implements MediaCuePointEventDispatcher, Lifecycle  {

    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * True from START_SEEK until POST_FINISH_SEEK; other seek states leave it unchanged.
     */
    private boolean seeking = false;
    /**
     * True between MEDIA_LOAD and MEDIA_START_POST, while cue points are held back.
     */
    private boolean accumulateEvents = false;
    /**
     * Metadata held while accumulating, in arrival order; it is emptied on MEDIA_START_POST.
     */
    private List<PlaybackTimedMetadata> accumulatedEvents = new ArrayList<PlaybackTimedMetadata>();
    private final CanFireEvents canFireCustomerEvents;

    @Inject
    public MediaCuePointEventDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
            HasPlaybackStatusHandler playbackStatusHandler,
            SeekHandler seekHandler,
            PlayerState state){
        this.canFireCustomerEvents = canFireCustomerEvents;

        handlerRegistrations.add(state.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                playerStateHandler(event.getValue());
            }
        }));

        handlerRegistrations.add(playbackStatusHandler.getOnTimedMetadataHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackTimedMetadata>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackTimedMetadata> event) {
                // Three cases: not seeking and accumulating queues the metadata; not seeking and
                // not accumulating fires it at once; seeking drops it whatever the accumulate flag
                // is.
                if(!seeking && accumulateEvents){
                    accumulatedEvents.add(event.getValue());
                } else {
                    if(!seeking){
                        Debug.get().debug("MediaCuePointEventDispatcherDefaultImpl firing MediaCuePointEvent");
                        MediaCuePointEvent mediaCuePointEvent = new MediaCuePointEvent(MediaCuePointEvent.MediaCuePointType.ID3, event.getValue());
                        canFireCustomerEvents.fireEvent(mediaCuePointEvent);
                    }
                }
            }
        }));

        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> event) {
                SeekStateChange.State eventState = event.getValue().getState();
                // The two checks are independent, so any state other than these two leaves seeking
                // as it was.
                if(eventState == SeekStateChange.State.START_SEEK){
                    seeking = true;
                }
                if(eventState ==  SeekStateChange.State.POST_FINISH_SEEK){
                    seeking = false;
                }
            }
        }));

    }

    @Override
    public void destroy() {
        while(!handlerRegistrations.isEmpty()){
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    /**
     * Synchronized on this dispatcher; the metadata and seek listeners do not take this lock.
     */
    private synchronized void playerStateHandler(PlayerStateStatusTimeline timeline) {
        // Only MEDIA_LOAD and MEDIA_START_POST matter; every other timeline state leaves both the
        // flag and the queue unchanged.
        switch (timeline.getState()){
            case MEDIA_LOAD:
                accumulateEvents = true;
                break;
            case MEDIA_START_POST:
                // The flag is cleared before flushing, so metadata arriving afterwards fires
                // directly instead of joining the queue.
                accumulateEvents = false;
                // Drains from the front, so queued cue points fire in the order received; if
                // nothing was queued, for example with no prior MEDIA_LOAD, nothing fires.
                while(!accumulatedEvents.isEmpty()){
                    PlaybackTimedMetadata metadata = accumulatedEvents.remove(0);
                    Debug.get().debug("MediaCuePointEventDispatcherDefaultImpl firing accumulated MediaCuePointEvent");

                    MediaCuePointEvent mediaCuePointEvent = new MediaCuePointEvent(MediaCuePointEvent.MediaCuePointType.ID3, metadata);
                    canFireCustomerEvents.fireEvent(mediaCuePointEvent);
                }
                break;
        }
    }

    /**
     * The dispatcher acts as its own lifecycle object; pause and resume below do nothing.
     */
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
