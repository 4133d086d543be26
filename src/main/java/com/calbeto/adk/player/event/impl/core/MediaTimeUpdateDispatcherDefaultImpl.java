/*
 * Fires MediaTimeUpdateEvents on the customer event bus in two situations. The first is when a
 * MEDIA_PLAYING timeline switches the stream between DVR and live. The second is while paused in
 * DVR, where MEDIA_STALLING timelines fire at most once per FRQUENCY_MS. Pause listener callbacks
 * keep a paused/playing flag and reset the throttle clock. Timeline callbacks classify each
 * playing timeline and compare it with the stored play state. Time comes from an injectable
 * CurrentTime, so the package-private constructor can be given a controlled clock while the
 * injected one uses System.currentTimeMillis.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaTimeUpdateEvent;
import com.calbeto.adk.player.event.dispatcher.api.MediaTimeUpdateDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 *  This implementation dispatches MediaTimeUpdateEvent event.
 *
 *  DVR Behavior:
 *  The first MediaTimeUpdateEvent transitioning from Live to DVR will always fire.
 *  The first MediaTimeUpdateEvent transitioning from DVR to Live will always fire.
 *  All other DVR MediaTimeUpdateEvents will fire at FRQUENCY_MS if the player is paused.
 */
public class MediaTimeUpdateDispatcherDefaultImpl implements MediaTimeUpdateDispatcher, Lifecycle {
    /**
     * Clock reading of the last pause or last throttled fire, in the clock's milliseconds;
     * throttling measures elapsed time from it.
     */
    private long lastCurrentTime;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * Determines the rate at which MediaTimeUpdateEvents are fired while paused in DVR.
     */
    private final static int FRQUENCY_MS = 4958;
    private final CurrentTime currentTime;
    private final CanFireEvents canFireCustomerEvents;
    /**
     * Changed only by the pause listener; it is read only during MEDIA_STALLING handling.
     */
    private PauseState pauseState = PauseState.PLAYING;
    /**
     * Starts as VOD, and a move out of VOD never fires, so the first change into DVR or live is
     * silent.
     */
    private PlayState playState = PlayState.VOD;

    /**
     * Time source in milliseconds, so throttling does not depend on a fixed clock.
     */
    public interface CurrentTime{
        public long getCurrentTime();
    }

    /**
     * Package-private so code in this package can supply its own CurrentTime; it registers the
     * same listeners as the public constructor.
     */
    MediaTimeUpdateDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
            PlayerState state,
            PauseHandler pauseHandler,
            CurrentTime currentTime
    ){
        this.currentTime = currentTime;
        this.canFireCustomerEvents = canFireCustomerEvents;

        handlerRegistrations.add(state.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                playerStateHandler(event.getValue());
            }
        }));

        handlerRegistrations.add(pauseHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<PauseStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PauseStateChange> event) {
                pauseHandler(event.getValue());
            }
        }));
    }

    @Inject
    public MediaTimeUpdateDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
            PlayerState state,
            PauseHandler pauseHandler
    ){
        // Delegates with a wall-clock time source.
        this(canFireCustomerEvents, state, pauseHandler, new CurrentTime() {
            @Override
            public long getCurrentTime() {
                return System.currentTimeMillis();
            }
        });
    }


    private void pauseHandler(PauseStateChange pauseStateChange){
        switch (pauseStateChange.getState()){
            case PAUSE:
                pauseState = PauseState.PAUSING;
                // Resetting the clock on pause means the first paused-DVR update comes at least
                // FRQUENCY_MS after the pause, not at the first stall.
                lastCurrentTime = currentTime.getCurrentTime();
                break;
            case UNPAUSE:
                pauseState = PauseState.PLAYING;
                break;
        }
    }


    private void playerStateHandler(PlayerStateStatusTimeline timeline){
        switch (timeline.getState()){
            case MEDIA_PLAYING:
                // This local shadows the field; the field still holds the previous state until the
                // assignment after the comparison.
                PlayState playState;
                if(timeline.getTimeInfo().isLive()){
                    playState = PlayState.ETERNAL_NOW;
                } else {
                    playState = PlayState.VOD;
                }


                // DVR overrides the live check, so a timeline that is both live and DVR counts as
                // DVR.
                if(timeline.getTimeInfo().isDvr()){
                    playState = PlayState.DVR;
                }

                // Fires only on a switch between DVR and live. Example: stored ETERNAL_NOW and a
                // timeline flagged live and DVR gives DVR, which fires. Staying in the same state
                // fires nothing, and so does any move out of VOD.
                switch (this.playState){
                    case DVR:
                        if(playState == PlayState.ETERNAL_NOW) fireMediaTimeUpdateEvent(timeline.getTimeInfo());
                        break;
                    case ETERNAL_NOW:
                        if(playState == PlayState.DVR) fireMediaTimeUpdateEvent(timeline.getTimeInfo());
                        break;
                    case VOD:
                        break;
                }

                this.playState = playState;

                break;
            case MEDIA_STALLING:
                // Checks the timeline's own DVR flag rather than the stored play state.
                if(pauseState == PauseState.PAUSING && timeline.getTimeInfo().isDvr()){
                    long currentTime = this.currentTime.getCurrentTime();
                    // Example: paused at clock 10000; a stall at 12000 (2000 elapsed) is skipped,
                    // and a stall at 15000 (5000 ≥ 4958) fires and moves the reference to 15000.
                    if((currentTime - lastCurrentTime) >= FRQUENCY_MS){
                        lastCurrentTime = currentTime;
                        fireMediaTimeUpdateEvent(timeline.getTimeInfo());
                    }
                }

                break;
        }

    }

    private void fireMediaTimeUpdateEvent(TimeInfo timeInfo) {
        Debug.get().log("firing MediaTimeUpdateEvent: "+timeInfo.getWindowDuration()+", currenttime: "+timeInfo.getCurrentTime() + ", percent complete: "+timeInfo.getPercentComplete(), getClass().getSimpleName());
        MediaTimeUpdateEvent mediaTimeUpdateEvent = new  MediaTimeUpdateEvent(timeInfo);
        canFireCustomerEvents.fireEvent(mediaTimeUpdateEvent);
    }

    @Override
    public void destroy() {
        // Removes registrations from the front until none remain; calling it again does nothing.
        while(!handlerRegistrations.isEmpty()){
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    /**
     * Pause and resume do nothing; listeners stay registered until destroy.
     */
    @Override
    public void onPause() {

    }


    @Override
    public void onResume() {

    }


    private enum PlayState {
        VOD, DVR, ETERNAL_NOW
    }

    private enum PauseState {
        PLAYING, PAUSING
    }
}
