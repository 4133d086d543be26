/*
 * Unwraps the VideoImplementation from the injected VideoImplementationRequiresAttach on each get.
 * The live position view and the attach flag of that object are left out.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The customer's video implementation, or the ExoPlayer one built for the player view.
 */
public class VideoImplementationProvider implements Provider<VideoImplementation> {
    private final VideoImplementationRequiresAttach videoImplementationRequiresAttach;

    @Inject
    public VideoImplementationProvider(VideoImplementationRequiresAttach videoImplementationRequiresAttach) {
        this.videoImplementationRequiresAttach = videoImplementationRequiresAttach;
    }

    @Override
    public VideoImplementation get() {
        return videoImplementationRequiresAttach.asVideoImplementation();
    }
}
