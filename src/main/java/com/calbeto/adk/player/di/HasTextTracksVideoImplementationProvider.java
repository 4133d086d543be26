/*
 * Exposes the injected VideoImplementation as a HasTextTracks, so code asking the injector for
 * text tracks reaches the video implementation itself rather than a separate object.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasTextTracksVideoImplementationProvider implements Provider<HasTextTracks> {
    private final VideoImplementation videoImplementation;

    @Inject
    public HasTextTracksVideoImplementationProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasTextTracks get() {
        // Nothing is created or wrapped here; every call returns the instance received at
        // construction.
        return videoImplementation;
    }
}
