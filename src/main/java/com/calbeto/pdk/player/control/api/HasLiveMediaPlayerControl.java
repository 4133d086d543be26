/*
 * Lets a player expose its live DVR control through one accessor.
 */
package com.calbeto.pdk.player.control.api;

/**
 * Gives access to a {@link LiveMediaPlayerControl}.
 */
public interface HasLiveMediaPlayerControl {

    LiveMediaPlayerControl asLiveMediaPlayerControl();
}
