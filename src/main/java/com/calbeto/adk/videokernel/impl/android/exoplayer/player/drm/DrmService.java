/*
 * Declares the one call that turns license request bytes into a response.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

/**
 * Answers a DRM license request.
 */
public interface DrmService {

    byte[] callLicenseServer(byte[] data) throws Exception;
}
