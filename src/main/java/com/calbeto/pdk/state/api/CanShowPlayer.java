/*
 * Lets a caller show or hide the player's video.
 */
package com.calbeto.pdk.state.api;

/**
 * Shows or hides the player's video.
 */
public interface CanShowPlayer {

    void show();

    void hide();
}
