/*
 * Lets the Player pause, resume and seek, in milliseconds, the view showing its video.
 */
package com.calbeto.adk;

/**
 * Play controls of the view the Player shows its video in.
 */
public interface PlayerView {

    void pause();

    void unpause();

    void seek(int millis);
}
