/*
 * Player event that reports a volume as a float; dispatch passes the event to the listener, which
 * reads the value through getVolume.
 */
package com.calbeto.adk.player.event.api.data;

public class VolumeChangedEvent extends PlayerEvent<PlayerEventListener<VolumeChangedEvent>> {
    static Type<PlayerEventListener<VolumeChangedEvent>> TYPE = new Type<PlayerEventListener<VolumeChangedEvent>>("VolumeChangedEvent");
    private float volume;

    /**
     * Stores the value unchanged, with no range check.
     */
    public VolumeChangedEvent(float volume) {
        this.volume = volume;
    }

    public static Type<PlayerEventListener<VolumeChangedEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<VolumeChangedEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<VolumeChangedEvent> playerEventListenerVolumeChangedEvent) {
        playerEventListenerVolumeChangedEvent.onPlayerEvent(this);
    }

    public float getVolume() {
        return volume;
    }
}
