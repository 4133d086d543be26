/*
 * Picks the renderer builder for a stream. A recognized mime type, matched without regard to case,
 * decides first. Otherwise the url suffix chooses HLS for .m3u8 or DASH for .mpd, and anything
 * else falls back to the extractor-based MP4 builder. Every builder gets the context and a user
 * agent built on each call. Only HLS receives the player control wrapper and the live content
 * monitor, and only MP4 receives the extension-decoder preference.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.util.Util;
import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DashRendererBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.ExtractorRendererBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.HlsRendererBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.RendererBuilder;
import com.calbeto.util.log.debug.Debug;

public class RendererBuilderFactory {
    private Context context;

    public RendererBuilderFactory(Context context) {
        this.context = context;
    }

    public RendererBuilder makeRenderer(String url, String mimeType, boolean preferExtensionDecoders, ExoMediaPlayerControlWrapper exoMediaPlayerControl,
            LiveContentChangeMonitor liveContentChangeMonitor) {
        // The user agent comes from ExoPlayer's Util, which joins the given application name with
        // platform and library details.
        String userAgent = Util.getUserAgent(getContext(), "ThePlatform ADK");
        // An unrecognized mime type does not default here. It falls through to the url checks, so
        // "video/webm" with a url ending in ".mpd" still gets DASH.
        if (mimeType != null) {
            if ("video/mp4".equals(mimeType.toLowerCase())) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, choosing MP4 renderer for mimetype video/mp4");
                return getMp4Renderer(userAgent, url, preferExtensionDecoders);

            } else if ("application/x-mpegurl".equals(mimeType.toLowerCase())) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, choosing HLS renderer for mimetype application/x-mpegurl");
                return getHlsRenderer(userAgent, url, exoMediaPlayerControl, liveContentChangeMonitor);

            } else if ("application/dash+xml".equals(mimeType.toLowerCase())) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, choosing Dash renderer for mimetype application/dash+xml");
                return getDashRenderer(userAgent, url);

            }
        }

        // The url must be non-null when the mime type is missing or unrecognized. The suffix test
        // covers the whole string, so "a.M3U8" matches, but "a.m3u8?t=1" does not and falls back
        // to MP4.
        if (url.toLowerCase().endsWith(".m3u8")) {
            Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, choosing HLS renderer because url ends with .m3u8");
            return getHlsRenderer(userAgent, url, exoMediaPlayerControl, liveContentChangeMonitor);

        } else if (url.toLowerCase().endsWith(".mpd")) {
            Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, choosing Dash renderer because url ends with .mpd");
            return getDashRenderer(userAgent, url);

        }
        Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, defaulting to MP4");
        return getMp4Renderer(userAgent, url, preferExtensionDecoders);

    }

    /**
     * HLS is the only builder that receives the control wrapper and the live content monitor.
     */
    private RendererBuilder getHlsRenderer(String userAgent, String url, ExoMediaPlayerControlWrapper exoMediaPlayerControl, LiveContentChangeMonitor
            liveContentChangeMonitor) {
        return new HlsRendererBuilder(getContext(), userAgent, url, exoMediaPlayerControl, liveContentChangeMonitor);
    }

    private RendererBuilder getMp4Renderer(String userAgent, String url, boolean preferExtensionDecoders) {
        // The url string is parsed into a Uri here; the other builders receive the raw string.
        return new ExtractorRendererBuilder(getContext(), userAgent, Uri.parse(url), preferExtensionDecoders);
    }

    private RendererBuilder getDashRenderer(String userAgent, String url) {
        return new DashRendererBuilder(getContext(), userAgent, url);
    }

    public Context getContext() {
        return context;
    }
}
