/*
 * Lets the implementation timer push each periodic long value onward.
 */
package com.calbeto.adk.videokernel.api;

/**
 * Takes the periodic time updates of the video implementation timer.
 */
public interface TimerUpdater {

    void update(long value);
}
