/*
 * A player event that carries the previous and the new audio track. dispatch hands the event to
 * the listener's onPlayerEvent. getAssociatedType and the static getType both return the one
 * shared TYPE, so the event and its listeners use the same key.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;

public class AudioTrackSwitchedEvent extends PlayerEvent<PlayerEventListener<AudioTrackSwitchedEvent>> {

    /**
     * Public, final and created once for the class, so every instance reports this same Type
     * object.
     */
    public final static Type<PlayerEventListener<AudioTrackSwitchedEvent>> TYPE =
            new Type<PlayerEventListener<AudioTrackSwitchedEvent>>("AudioTrackSwitchedEvent");

    /**
     * Both tracks are stored as given, with no null check, so either getter may return null if the
     * sender passed it.
     */
    private final AudioTrack oldAudioTrack;
    private final AudioTrack newAudioTrack;

    public AudioTrackSwitchedEvent(AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        this.oldAudioTrack = oldAudioTrack;
        this.newAudioTrack = newAudioTrack;
    }

    @Override
    public Event.Type<PlayerEventListener<AudioTrackSwitchedEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<AudioTrackSwitchedEvent> audioTrackSwitchedEventPlayerEventListener) {
        audioTrackSwitchedEventPlayerEventListener.onPlayerEvent(this);
    }

    public static Type<PlayerEventListener<AudioTrackSwitchedEvent>> getType() {
        return TYPE;
    }

    public AudioTrack getOldAudioTrack() {
        return oldAudioTrack;
    }

    public AudioTrack getNewAudioTrack() {
        return newAudioTrack;
    }
}
