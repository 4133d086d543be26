/*
 * Keeps per-format setup apart from the player: an implementation fixes one stream and hands out
 * its renderers factory and media source on demand.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Builds what a DemoPlayer plays one stream with: the renderers and the media source of the
 * stream's format.
 */
public interface RendererBuilder {

    RenderersFactory buildRenderers();

    /**
     * @param drmSessionManager opens the sessions of protected content; null for the default
     */
    MediaSource buildMediaSource(DrmSessionManager drmSessionManager);
}
