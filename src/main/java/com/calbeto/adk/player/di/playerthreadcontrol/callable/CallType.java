/*
 * Each constant selects one branch of MediaControlCallable.call and the payload field that branch
 * fills.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

/**
 * The MediaPlayerControl call a MediaControlCallable makes.
 */
public enum CallType {
    START,
    PAUSE,
    DURATION,
    POSITION,
    IS_PLAYING,
    BUFFER_PERCENTAGE,
    CAN_PAUSE,
    CAN_SEEK_BACKWARD,
    CAN_SEEK_FORWARD
}
