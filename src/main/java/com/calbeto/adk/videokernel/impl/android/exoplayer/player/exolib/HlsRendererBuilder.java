/*
 * Supplies the default renderers and an HLS media source for one playlist URL. The URL and user
 * agent are kept from construction. Each build call makes a new object: renderers first, then the
 * source with the DRM manager the caller passes.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;

/**
 * An HLS stream, live or on demand, from its master or media playlist URL.
 */
public class HlsRendererBuilder implements RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    /**
     * The player control and the live content monitor are what the factory hands every HLS
     * stream; building the source needs neither.
     */
    public HlsRendererBuilder(Context context, String userAgent, String url,
            ExoMediaPlayerControlWrapper exoMediaPlayerControl, LiveContentChangeMonitor liveContentChangeMonitor) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public RenderersFactory buildRenderers() {
        // With no extension mode set, the library default leaves extension renderers off, so only
        // platform decoders play HLS.
        return new DefaultRenderersFactory(context);
    }

    @Override
    public MediaSource buildMediaSource(DrmSessionManager drmSessionManager) {
        // The same data source factory fetches the playlists and their segments; MediaItem.fromUri
        // parses the string URL.
        return new HlsMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent))
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(url));
    }
}
