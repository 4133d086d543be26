/*
 * Holds a replaceable DRM service in a volatile field, so a service set on one thread is seen by
 * key requests running on another.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

/**
 * Holds the DRM service in use; it can be replaced.
 */
public class HasDrmServiceImpl implements HasDrmService {
    private volatile DrmService drmService;

    public HasDrmServiceImpl(DrmService drmService) {
        this.drmService = drmService;
    }

    @Override
    public DrmService getDrmService() {
        return drmService;
    }

    public void setDrmService(DrmService drmService) {
        this.drmService = drmService;
    }
}
