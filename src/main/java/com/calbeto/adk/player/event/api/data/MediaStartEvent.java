/*
 * Player event that carries the Clip it was built with; dispatch passes the event to the listener,
 * which reads the clip through getClip. The three-argument constructor also loads text tracks and
 * renditions onto that clip before the event exists.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Rendition;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public class MediaStartEvent extends PlayerEvent<PlayerEventListener<MediaStartEvent>> {
    static Type<PlayerEventListener<MediaStartEvent>> TYPE = new Type<PlayerEventListener<MediaStartEvent>>("MediaStartEvent");

    private final Clip clip;

    public MediaStartEvent(Clip clip) {
        this.clip = clip;
    }

    /**
     * Writes both arrays into the given Clip itself, so the caller's Clip object is changed; a
     * null clip throws NullPointerException at the first setter call.
     */
    public MediaStartEvent(Clip clip, TextTrack[] textTracks, Rendition[] renditions) {
        this.clip = clip;
        this.clip.setAvailableTextTracks(textTracks);
        this.clip.setRenditions(renditions);
    }

    /**
     * Not final here, unlike most sibling events, so a subclass could report another type.
     */
    @Override
    public Type<PlayerEventListener<MediaStartEvent>> getAssociatedType() {
        return TYPE;
    }

    public static Type<PlayerEventListener<MediaStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaStartEvent> playerEventListenerMediaStartEvent) {
        playerEventListenerMediaStartEvent.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
