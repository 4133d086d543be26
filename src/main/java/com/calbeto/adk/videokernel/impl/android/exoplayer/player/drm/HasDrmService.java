/*
 * Lets holders hand out the DRM service that answers license requests.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

public interface HasDrmService {

    DrmService getDrmService();
}
