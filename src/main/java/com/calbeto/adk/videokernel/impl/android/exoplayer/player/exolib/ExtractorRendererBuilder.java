/*
 * Supplies the renderers and the progressive media source for one file-based stream fixed at
 * construction. The player asks for renderers and then for the source. Each call builds a new
 * object from the stored context, user agent and URI, so one builder can serve repeated
 * preparations.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * A progressive file (MP4 and the other containers the extractors read), from http(s), file or
 * asset URIs.
 */
public class ExtractorRendererBuilder implements RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    /**
     * Picks one of the two extension modes in buildRenderers; this builder never switches
     * extensions off.
     */
    private final boolean preferExtensionDecoders;

    /**
     * @param preferExtensionDecoders true to use extension decoders, where there are any, before
     *                                the platform's
     */
    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, boolean preferExtensionDecoders) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.preferExtensionDecoders = preferExtensionDecoders;
    }

    @Override
    public RenderersFactory buildRenderers() {
        // PREFER puts extension renderers ahead of the platform ones; ON keeps them, but after the
        // platform ones.
        return new DefaultRenderersFactory(context).setExtensionRendererMode(preferExtensionDecoders
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    @Override
    public MediaSource buildMediaSource(DrmSessionManager drmSessionManager) {
        // The data source factory opens the URI by its scheme and sends the user agent on http(s)
        // requests; the extractors then detect the container.
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent))
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(uri));
    }
}
