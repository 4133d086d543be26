/*
 * Every get creates a new HasDrmServiceImpl wrapped around the same injected DrmService, so two
 * calls never return the same wrapper object.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmServiceImpl;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasDrmServiceProvider implements Provider<HasDrmService> {
    private final DrmService drmService;

    @Inject
    public HasDrmServiceProvider(DrmService drmService) {
        this.drmService = drmService;
    }

    @Override
    public HasDrmService get() {
        return new HasDrmServiceImpl(drmService);
    }
}
