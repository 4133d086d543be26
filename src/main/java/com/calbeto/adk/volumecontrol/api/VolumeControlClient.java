/*
 * Declares the calls that set, read, mute and unmute the player's volume.
 */
package com.calbeto.adk.volumecontrol.api;

/**
 * Customer-facing volume control. Volumes run from 0 (silent) to 1 (full).
 */
public interface VolumeControlClient {

    void setVolume(float volume);

    void setTemporaryVolume(float volume);

    float getVolume();

    void mute();

    void unmute();

    boolean isMuted();
}
