/*
 * Fails every license call with an IllegalStateException, which the builder's key callback wraps
 * as a DRM callback failure.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

/**
 * Stands in until the player sets its DRM service: every license request fails.
 */
public class DrmServiceDummyImpl implements DrmService {

    @Override
    public byte[] callLicenseServer(byte[] data) throws Exception {
        throw new IllegalStateException("no DRM service set");
    }
}
