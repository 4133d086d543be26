/*
 * Declares the live-state queries and the DVR seek that a live-capable player offers to its
 * controls.
 */
package com.calbeto.pdk.player.control.api;

/**
 * The live (DVR) side of a player: positions and buffer in milliseconds.
 */
public interface LiveMediaPlayerControl {

    boolean isLive();

    long getLiveCurrentPosition();

    long getBufferDuration();

    void dvrSeekTo(long position);
}
