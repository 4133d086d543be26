/*
 * Turns player timeline, seek, buffering and customer play/pause request notifications into inputs
 * for a BufferDispatchState machine. It fires MediaBufferStartEvent or MediaBufferCompleteEvent on
 * the customer event bus only when the machine returns BUFFER_START or BUFFER_COMPLETE. The
 * constructor subscribes to every source and keeps each registration, so destroy can unsubscribe
 * them all. Every notification is funnelled through handleState, making the state machine the
 * single place that decides whether a raw signal becomes a customer event.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaBufferCompleteEvent;
import com.calbeto.adk.player.event.api.data.MediaBufferStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.MediaBufferDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.adk.player.event.impl.core.BufferDispatchState.INPUT;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.data.PlaybackSeekStart;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This implementations dispatches MediaBufferStartEvents and MediaBufferCompleteEvents
 */
public class MediaBufferDispatcherDefaultImpl implements MediaBufferDispatcher, Lifecycle {
    /**
     * Bus for customer-facing events; handleState is its only user in this class.
     */
    private final CanFireEvents canFireCustomerEvents;
    /**
     * Registrations collected in the constructor so destroy can detach every listener.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * Decision state shared by all listeners below; each input goes through its input method and
     * the returned output picks what to fire.
     */
    private final BufferDispatchState bufferDispatchState;


    @Inject
    public MediaBufferDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents")  CanFireEvents canFireCustomerEvents,
            SeekHandler seekHandler,
            HasPlaybackStatusHandler playbackStatusHandler,
            PauseHandler pauseHandler,
            PlayerState state,
            MediaPlayerControlProxy mediaPlayerControlProxy) {

        this.canFireCustomerEvents = canFireCustomerEvents;

        // The machine reads time through this callback, which here returns wall-clock milliseconds
        // from System.currentTimeMillis.
        bufferDispatchState = new BufferDispatchState(new BufferDispatchState.CurrentTime() {
            @Override
            public long getCurrentTime() {
                return System.currentTimeMillis();
            }
        });

        handlerRegistrations.add(state.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                playerStateHandler(event.getValue());
            }
        }));


        // Only START_SEEK becomes an input; every other seek state is ignored. The playback
        // seek-start listener below also sends MEDIA_SEEK, so one seek can deliver that input
        // twice, and BufferDispatchState decides how a repeat is treated.
        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> event) {
                switch (event.getValue().getState()){
                    case START_SEEK:
                        handleState(BufferDispatchState.INPUT.MEDIA_SEEK);
                        break;
                    default:
                        break;
                }

            }
        }));

        handlerRegistrations.add(playbackStatusHandler.getOnBufferingUpdateHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackBufferingUpdate>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackBufferingUpdate> event) {
                // Each buffering update maps to a start alert when isBuffering is true and to a
                // complete alert otherwise, so a stream of updates can alternate between the two.
                if(event.getValue().isBuffering()){
                    handleState(INPUT.BUFFER_START_ALERT);
                } else{
                    handleState(BufferDispatchState.INPUT.BUFFER_COMPLETE_ALERT);
                }
            }
        }));

        handlerRegistrations.add(playbackStatusHandler.getOnSeekStartHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackSeekStart>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackSeekStart> event) {
                handleState(INPUT.MEDIA_SEEK);
            }
        }));

        handlerRegistrations.add(playbackStatusHandler.getOnSeekCompleteHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackSeekComplete>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackSeekComplete> event) {
                // Seek-complete reports flagged as coming from native are dropped; only the others
                // reach the machine as MEDIA_SEEK_COMPLETE.
                if(!event.getValue().isFromNative()){
                    handleState(BufferDispatchState.INPUT.MEDIA_SEEK_COMPLETE);
                }
            }
        }));

        handlerRegistrations.add(mediaPlayerControlProxy.
                getCustomerMediaControllerRequestHandler().
                addValueChangeHandler(new ValueChangeHandler<CustomerMediaControllerRequest>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<CustomerMediaControllerRequest> event) {
                        // A START request is treated as an unpause and PAUSE as a pause; any other
                        // request type produces no input.
                        if(event.getValue().getType() == CustomerMediaControllerRequest.Type.START){
                            handleState(BufferDispatchState.INPUT.MEDIA_UNPAUSE);
                        } else if (event.getValue().getType() == CustomerMediaControllerRequest.Type.PAUSE){
                            handleState(BufferDispatchState.INPUT.MEDIA_PAUSE);
                        }
                    }
                }));


    }


    @Override
    public void destroy() {
        // Removes from the front and unregisters each one until the list is empty, so a second
        // destroy call finds nothing to do.
        while(!handlerRegistrations.isEmpty()){
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    /**
     * Only four timeline states become inputs; any other state is ignored.
     */
    private void playerStateHandler(PlayerStateStatusTimeline timeline) {
        switch (timeline.getState()){
            case MEDIA_END:
                handleState(INPUT.MEDIA_END);
                break;
            case MEDIA_START_POST:
                handleState(INPUT.MEDIA_START);
                break;
            case HEARTBEAT:
                handleState(INPUT.HEARTBEAT);
                break;
            // This case has no break and falls into the empty default, which has the same effect
            // as breaking here.
            case RELEASE_END_PRE:
                handleState(INPUT.RELEASE_END_PRE);
            default:
                break;
        }
    }

    /**
     * Any output other than BUFFER_START or BUFFER_COMPLETE fires nothing, which lets the machine
     * swallow repeated or out-of-place signals.
     */
    private void handleState(BufferDispatchState.INPUT input) {
        BufferDispatchState.OUTPUT output = bufferDispatchState.input(input);
        switch (output){
            case BUFFER_START:
                Debug.get().log("MediaBufferDispatcherDefaultImpl firing MediaBufferStartEvent");
                MediaBufferStartEvent bufferStartEvent = new MediaBufferStartEvent();
                canFireCustomerEvents.fireEvent(bufferStartEvent);
                break;
            case BUFFER_COMPLETE:
                Debug.get().log("MediaBufferDispatcherDefaultImpl firing MediaBufferCompleteEvent");
                MediaBufferCompleteEvent bufferCompleteEvent  = new MediaBufferCompleteEvent();
                canFireCustomerEvents.fireEvent(bufferCompleteEvent);
                break;
        }
    }



    /**
     * The dispatcher acts as its own lifecycle object.
     */
    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    /**
     * Pause and resume do no work, so every listener stays registered until destroy.
     */
    @Override
    public void onPause() {

    }


    @Override
    public void onResume() {

    }
}
