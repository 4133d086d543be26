/*
 * The one call a seek normalizer makes to move the player.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

/**
 * The player a seek normalizer seeks.
 */
public interface CanSeek {

    void seekTo(int position);
}
