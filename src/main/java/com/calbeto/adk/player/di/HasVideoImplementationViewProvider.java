/*
 * Exposes the injected VideoImplementation as a HasVideoImplementationView, so code asking the
 * injector for the video's view reaches the video implementation itself rather than a separate
 * object.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasVideoImplementationViewProvider implements Provider<HasVideoImplementationView> {
    private final VideoImplementation videoImplementation;

    @Inject
    public HasVideoImplementationViewProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasVideoImplementationView get() {
        // Nothing is created or wrapped here; every call returns the instance received at
        // construction.
        return videoImplementation;
    }
}
