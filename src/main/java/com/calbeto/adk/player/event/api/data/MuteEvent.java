/*
 * Player event that reports a mute state as a boolean; dispatch hands the event to the listener,
 * which reads the state through getMuted.
 */
package com.calbeto.adk.player.event.api.data;

public class MuteEvent extends PlayerEvent<PlayerEventListener<MuteEvent>> {
    static Type<PlayerEventListener<MuteEvent>> TYPE = new Type<PlayerEventListener<MuteEvent>>("MuteEvent");
    /**
     * Has no setter, so it keeps the value given to the constructor.
     */
    private boolean muted;

    public MuteEvent(boolean mute) {
        this.muted = mute;
    }

    public static Type<PlayerEventListener<MuteEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MuteEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MuteEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public boolean getMuted() {
        return muted;
    }
}
