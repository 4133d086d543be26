/*
 * Player event that carries the Clip it was built with. The static TYPE named MediaUnPauseEvent is
 * returned by both getType and getAssociatedType, and dispatch calls onPlayerEvent with the event.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaUnPauseEvent extends PlayerEvent<PlayerEventListener<MediaUnPauseEvent>> {
    static Type<PlayerEventListener<MediaUnPauseEvent>> TYPE = new Type<PlayerEventListener<MediaUnPauseEvent>>("MediaUnPauseEvent");
    /**
     * Held as the same reference passed in, so later changes to that Clip show through getClip.
     */
    private final Clip clip;

    public MediaUnPauseEvent(Clip clip) {
        this.clip = clip;
    }

    public static Type<PlayerEventListener<MediaUnPauseEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaUnPauseEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaUnPauseEvent> playerEventListenerMediaUnPauseEvent) {
        playerEventListenerMediaUnPauseEvent.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
