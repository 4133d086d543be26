package com.calbeto.pdk.player.api;

/**
 * A tick of the {@link MediaPlayingTimer}.
 */
public interface MediaPlayingTimerStatus {
}
