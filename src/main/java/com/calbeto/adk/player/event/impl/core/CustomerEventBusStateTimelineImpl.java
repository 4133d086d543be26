/*
 * Subscribes to the player state's timeline statuses in the constructor and runs each through a
 * synchronized switch that drives a CustomerEventBusStateState machine. The machine's state and
 * the last loaded clip decide whether a status is in order: isStarting and isPlaying gate the
 * start and end steps by clip identity. Steps that move the machine go through change; the
 * pre-play step for ads and the two post-play steps only fire. The playlist is set on release
 * start and stamped on every event at fire time.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.impl.core.CustomerEventBusStateState.State;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The release and clip steps the customer sees, taken from the timeline player states: a release
 * start gives LOADING_RELEASE; each clip gives STARTING_CLIP on load, PRE_PLAYING_CLIP and
 * PLAYING_CLIP on start (a clip a seek lands in starts with no load: STARTING_CLIP comes then),
 * POST_PLAYING_CLIP and POST2_PLAYING_CLIP after it, and ENDING_CLIP on its end; the release end
 * gives ENDING_RELEASE. With the timeline the media-end dispatcher is a no-op, so the clip's end
 * fires MediaEndEvent on the customer bus here. Steps out of order (a start with no clip, an end of a clip that is not
 * playing, a second release end) are dropped.
 */
public class CustomerEventBusStateTimelineImpl implements CustomerEventBusState, Lifecycle {

    private final HasValueChangeHandlers<CustomerEventBusStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<CustomerEventBusStateChange>();
    private final CustomerEventBusStateState state = new CustomerEventBusStateState();
    private HandlerRegistration handlerRegistration;
    /**
     * Customer bus that receives MediaEndEvent; which bus it is comes from the named injection
     * binding.
     */
    private final CanFireEvents canFireCustomerEvents;

    @Inject
    public CustomerEventBusStateTimelineImpl(PlayerState playerState, @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        handlerRegistration = playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                playerStateChangeHandler(event.getValue());
            }
        });
    }

    private synchronized void playerStateChangeHandler(PlayerStateStatusTimeline status) {
        Clip clip = status.getClip();
        switch (status.getState()) {
            case RELEASE_START:
                // Set before LOADING_RELEASE fires, so that event carries the new playlist; a
                // release start while another release is open fires no ENDING_RELEASE for the
                // older one.
                state.setPlaylist(status.getPlaylist());
                change(State.LOADING_RELEASE, CustomerEventBusStateChange.State.LOADING_RELEASE, null);
                break;
            case MEDIA_LOAD:
                load(clip);
                break;
            case MEDIA_START_PRE:
                // A seek to another clip starts it with no load before.
                if (!isStarting(clip)) {
                    load(clip);
                }
                // Checked again because load may just have moved the machine to a starting state;
                // it stays false for a null clip, another clip or no open release, and the start
                // is then dropped.
                if (isStarting(clip)) {
                    // Ads stay in STARTING_AD, which isStarting still accepts, so MEDIA_START can
                    // follow; content moves to PRE_STARTING_CONTENT.
                    if (!clip.isAd()) {
                        state.update(State.PRE_STARTING_CONTENT);
                    }
                    fire(CustomerEventBusStateChange.State.PRE_PLAYING_CLIP, clip);
                }
                break;
            case MEDIA_START:
                // Example: load clip C (STARTING_CONTENT), MEDIA_START_PRE (PRE_STARTING_CONTENT,
                // PRE_PLAYING_CLIP), MEDIA_START (PLAYING_CONTENT, PLAYING_CLIP); a second
                // MEDIA_START for C then fails isStarting and is dropped.
                if (isStarting(clip)) {
                    change(clip.isAd() ? State.PLAYING_AD : State.PLAYING_CONTENT, CustomerEventBusStateChange.State.PLAYING_CLIP, clip);
                }
                break;
            case MEDIA_START_POST:
                // Fires only and leaves the PLAYING state, so MEDIA_END still passes isPlaying.
                if (isPlaying(clip)) {
                    fire(CustomerEventBusStateChange.State.POST_PLAYING_CLIP, clip);
                    fire(CustomerEventBusStateChange.State.POST2_PLAYING_CLIP, clip);
                }
                break;
            case MEDIA_END:
                // An end for a clip other than the last loaded one, or one that never reached a
                // PLAYING state, fires neither ENDING_CLIP nor MediaEndEvent.
                if (isPlaying(clip)) {
                    change(clip.isAd() ? State.ENDING_AD : State.ENDING_CONTENT, CustomerEventBusStateChange.State.ENDING_CLIP, clip);
                    // Handed to the customer bus only after ENDING_CLIP has been fired to the
                    // state handlers.
                    canFireCustomerEvents.fireEvent(new MediaEndEvent(clip));
                }
                break;
            case RELEASE_END:
                // No ENDING_CLIP is fired first here: a clip still playing at release end gets
                // only ENDING_RELEASE, carrying the last loaded clip, ad or content.
                if (state.getState() != State.RESTING && state.getState() != State.ENDING_RELEASE) {
                    change(State.ENDING_RELEASE, CustomerEventBusStateChange.State.ENDING_RELEASE, state.getClip());
                }
                break;
            default:
                break;
        }
    }

    private void load(Clip clip) {
        // Loads outside an open release are dropped; a load while another clip plays replaces it
        // with no ENDING_CLIP for the old one.
        if (clip != null && state.getState() != State.RESTING && state.getState() != State.ENDING_RELEASE) {
            state.setClip(clip);
            change(clip.isAd() ? State.STARTING_AD : State.STARTING_CONTENT, CustomerEventBusStateChange.State.STARTING_CLIP, clip);
        }
    }

    /**
     * True when the clip is the one that was loaded last and has not started playing yet.
     */
    private boolean isStarting(Clip clip) {
        State current = state.getState();
        // Identity comparison: an equal but distinct Clip object does not count as the loaded
        // clip.
        return clip != null && clip == state.getClip()
                && (current == State.STARTING_AD || current == State.STARTING_CONTENT || current == State.PRE_STARTING_CONTENT);
    }

    private boolean isPlaying(Clip clip) {
        State current = state.getState();
        return clip != null && clip == state.getClip() && (current == State.PLAYING_AD || current == State.PLAYING_CONTENT);
    }

    private void change(State newState, CustomerEventBusStateChange.State customerState, Clip clip) {
        state.update(newState);
        fire(customerState, clip);
    }

    private void fire(CustomerEventBusStateChange.State customerState, Clip clip) {
        // The playlist comes from the state at fire time, the one set by the latest RELEASE_START.
        stateChangeHandlers.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(new CustomerEventBusStateChange(customerState, state.getCurrentPlaylist(), clip)));
    }

    @Override
    public HasValueChangeHandlers<CustomerEventBusStateChange> getStateChangeHandlers() {
        return stateChangeHandlers;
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

    @Override
    public synchronized void destroy() {
        if (handlerRegistration != null) {
            handlerRegistration.removeHandler();
            handlerRegistration = null;
        }
    }
}
