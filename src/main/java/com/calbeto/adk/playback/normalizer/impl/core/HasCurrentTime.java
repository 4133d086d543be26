/*
 * Supplies the player time a seek normalizer reads when no seek is pending.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

/**
 * The clock a seek normalizer reads.
 */
public interface HasCurrentTime {

    int getCurrentTime();
}
