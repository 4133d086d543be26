/*
 * Lets callers start or pause the pod and poll its progress.
 */
package com.calbeto.adk.plugins.ads.ssa.shared;

/**
 * Play controls of the server-side ad pod being played.
 */
public interface Controls {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();
}
