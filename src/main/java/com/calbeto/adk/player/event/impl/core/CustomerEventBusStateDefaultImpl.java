/*
 * Subscribes to the player state's status changes in the constructor and turns each into customer
 * steps through a small state machine held in CustomerEventBusStateState. Steps that move the
 * machine go through change, which updates the state before firing; the two post-play steps go
 * through fire alone and leave it in PLAYING_CONTENT. fire stamps each event with the playlist
 * current in the state at that moment, and every event is fired while this object's lock is held.
 * destroy detaches from the player state.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.impl.core.CustomerEventBusStateState.State;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatus;

import javax.inject.Inject;

/**
 * The release and clip steps the customer sees in the non-timeline mode, taken from the content
 * statuses of the player state. The first content start of a playlist gives LOADING_RELEASE; each
 * content start gives STARTING_CLIP, PRE_PLAYING_CLIP, PLAYING_CLIP, POST_PLAYING_CLIP and
 * POST2_PLAYING_CLIP, unless that clip already plays (a resume reports a start again); a content
 * end gives ENDING_CLIP and the release end ENDING_RELEASE, each once. A start of another
 * playlist ends the release before it.
 */
public class CustomerEventBusStateDefaultImpl implements CustomerEventBusState, Lifecycle {

    private final HasValueChangeHandlers<CustomerEventBusStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<CustomerEventBusStateChange>();
    private final CustomerEventBusStateState state = new CustomerEventBusStateState();
    private final BaseClipToClipCopier baseClipToClipCopier = new BaseClipToClipCopier();
    /**
     * Set in the constructor and cleared by destroy, so a second destroy does nothing.
     */
    private HandlerRegistration handlerRegistration;

    @Inject
    public CustomerEventBusStateDefaultImpl(PlayerState playerState) {
        handlerRegistration = playerState.getPlayerStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatus> event) {
                playerStateChangeHandler(event.getValue());
            }
        });
    }

    private synchronized void playerStateChangeHandler(PlayerStateStatus status) {
        // Statuses other than the three below are ignored.
        switch (status.getState()) {
            case CONTENT_PLAYBACK_START:
                startContent(status.getPlaylist(), status.getSmilIndex());
                break;
            case CONTENT_PLAYBACK_COMPLETE:
                endContent();
                break;
            case RELEASE_PLAYBACK_COMPLETE:
                endRelease();
                break;
        }
    }

    private void endRelease() {
        // Closes a clip still playing first, so the customer gets ENDING_CLIP before
        // ENDING_RELEASE.
        endContent();
        // In RESTING or ENDING_RELEASE nothing is open, so a repeated or early release end fires
        // nothing.
        if (state.getState() != State.RESTING && state.getState() != State.ENDING_RELEASE) {
            change(State.ENDING_RELEASE, CustomerEventBusStateChange.State.ENDING_RELEASE, state.getLastContentClip());
        }
    }

    /**
     * A SMIL index below 0 means no chapter has started yet, so there is no clip to report.
     */
    private void startContent(Playlist playlist, int smilIndex) {
        if (playlist == null || smilIndex < 0) {
            return;
        }
        // The playlist is compared by identity and the clip by its index; a repeat for the clip
        // already playing fires nothing.
        if (state.getState() == State.PLAYING_CONTENT && playlist == state.getCurrentPlaylist()
                && state.getLastContentClip().getClipIndex() == smilIndex) {
            return;
        }
        // endRelease runs before setPlaylist, so ENDING_RELEASE still carries the old playlist.
        // Example: clip 2 of A playing, then a start of B at index 0 gives ENDING_CLIP,
        // ENDING_RELEASE and LOADING_RELEASE, then B's clip steps.
        if (playlist != state.getCurrentPlaylist() || state.getState() == State.RESTING || state.getState() == State.ENDING_RELEASE) {
            endRelease();
            state.setPlaylist(playlist);
            change(State.LOADING_RELEASE, CustomerEventBusStateChange.State.LOADING_RELEASE, null);
        }
        // Closes the previous clip of the same release, e.g. clip 1 playing and clip 2 starting
        // gives ENDING_CLIP for clip 1 first; after the branch above it finds nothing playing.
        endContent();
        Clip clip = baseClipToClipCopier.asClip(playlist, smilIndex);
        // Stored before the steps fire, so the clip is in the state when handlers receive them.
        state.setClip(clip);
        change(State.STARTING_CONTENT, CustomerEventBusStateChange.State.STARTING_CLIP, clip);
        change(State.PRE_STARTING_CONTENT, CustomerEventBusStateChange.State.PRE_PLAYING_CLIP, clip);
        change(State.PLAYING_CONTENT, CustomerEventBusStateChange.State.PLAYING_CLIP, clip);
        // fire alone keeps PLAYING_CONTENT, so endContent and the repeat check still treat the
        // clip as playing.
        fire(CustomerEventBusStateChange.State.POST_PLAYING_CLIP, clip);
        fire(CustomerEventBusStateChange.State.POST2_PLAYING_CLIP, clip);
    }

    private void endContent() {
        if (state.getState() == State.PLAYING_CONTENT) {
            change(State.ENDING_CONTENT, CustomerEventBusStateChange.State.ENDING_CLIP, state.getLastContentClip());
        }
    }

    private void change(State newState, CustomerEventBusStateChange.State customerState, Clip clip) {
        state.update(newState);
        fire(customerState, clip);
    }

    private void fire(CustomerEventBusStateChange.State customerState, Clip clip) {
        // The playlist comes from the state at fire time, not from the status being handled.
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
