/*
 * Holds the customer's video implementation as given, which may be null; whoever reads it must
 * check for null.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;

/**
 * The video implementation the customer gave the Player, or null for the default.
 */
public class VideoImplementationContainer {
    private final VideoImplementation videoImplementation;

    public VideoImplementationContainer(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    public VideoImplementation getVideoImplementation() {
        return videoImplementation;
    }
}
