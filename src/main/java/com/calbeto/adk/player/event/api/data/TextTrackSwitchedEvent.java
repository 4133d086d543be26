/*
 * Player event that carries an old and a new TextTrack. Both are stored unchecked, so either is
 * null if the caller passed null. getType and getAssociatedType return the static TYPE named
 * TextTrackSwitchedEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public class TextTrackSwitchedEvent extends PlayerEvent<PlayerEventListener<TextTrackSwitchedEvent>> {

    static Type<PlayerEventListener<TextTrackSwitchedEvent>> TYPE = new Type<PlayerEventListener<TextTrackSwitchedEvent>>("TextTrackSwitchedEvent");
    private final TextTrack oldTextTrack;
    private final TextTrack newTextTrack;

    public TextTrackSwitchedEvent(TextTrack oldTextTrack, TextTrack newTextTrack) {
        this.oldTextTrack = oldTextTrack;
        this.newTextTrack = newTextTrack;
    }

    @Override
    public Type<PlayerEventListener<TextTrackSwitchedEvent>> getAssociatedType() {
        return TYPE;
    }

    public static Type<PlayerEventListener<TextTrackSwitchedEvent>> getType() {
        return TYPE;
    }

    /**
     * The listener receives this event and reads both tracks from its getters.
     */
    @Override
    public void dispatch(PlayerEventListener<TextTrackSwitchedEvent> playerEventListenerMediaAvailableTextTracksEvent) {
        playerEventListenerMediaAvailableTextTracksEvent.onPlayerEvent(this);
    }

    public TextTrack getOldTextTrack() {
        return oldTextTrack;
    }

    public TextTrack getNewTextTrack() {
        return newTextTrack;
    }
}
