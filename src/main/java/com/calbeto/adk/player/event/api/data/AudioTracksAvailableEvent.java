/*
 * A player event that carries an array of available audio tracks. It uses the same shared-TYPE and
 * dispatch-to-onPlayerEvent arrangement as the other player events in this package.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;

public class AudioTracksAvailableEvent extends PlayerEvent<PlayerEventListener<AudioTracksAvailableEvent>> {

    public final static Type<PlayerEventListener<AudioTracksAvailableEvent>> TYPE =
            new Type<PlayerEventListener<AudioTracksAvailableEvent>>("AudioTracksAvailableEvent");

    /**
     * The array is stored and returned without copying. A change made to it by the sender or any
     * listener is seen by every holder of this event.
     */
    private final AudioTrack[] entries;

    public AudioTracksAvailableEvent(AudioTrack[] entries) {
        this.entries = entries;
    }

    @Override
    public Event.Type<PlayerEventListener<AudioTracksAvailableEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<AudioTracksAvailableEvent> audioTracksAvailableEventPlayerEventListener) {
        audioTracksAvailableEventPlayerEventListener.onPlayerEvent(this);
    }

    public static Type<PlayerEventListener<AudioTracksAvailableEvent>> getType() {
        return TYPE;
    }

    public AudioTrack[] getEntries() {
        return entries;
    }
}
