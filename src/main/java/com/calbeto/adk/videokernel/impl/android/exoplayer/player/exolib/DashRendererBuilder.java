/*
 * Supplies the two pieces DemoPlayer needs for a DASH stream: the default renderers, and a DASH
 * media source. That source loads the manifest and segments with the given user agent and decrypts
 * through the session manager it is handed.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * A DASH stream from its manifest URL, protected content included.
 */
public class DashRendererBuilder implements RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public DashRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public RenderersFactory buildRenderers() {
        return new DefaultRenderersFactory(context);
    }

    @Override
    public MediaSource buildMediaSource(DrmSessionManager drmSessionManager) {
        // The session manager arrives per call rather than through the constructor, so protected
        // segments use the manager the player passes in; the URL becomes the media item's only
        // source.
        return new DashMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent))
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(url));
    }
}
