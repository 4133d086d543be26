/*
 * All collaborators come in through the constructor and are shared by every player it makes, so
 * each call to makeDemoPlayer rewires the same control wrapper, status handler and caption handler
 * to the new player. makeDemoPlayer builds the renderer builder and DRM manager first, hooks the
 * error, info, caption and control paths onto the player, then seeks, prepares, attaches the
 * surface and leaves it paused. The DRM manager looks up the service on each key request. It turns
 * any failure into the exception type that ExoPlayer's DRM callback declares.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmServiceImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Makes a DemoPlayer for one stream and joins it to the kernel: the error handler and event logger
 * report to the status handler, captions go to the cues handler, the control wrapper drives it, and
 * Widevine license requests go to the DRM service the kernel holds at that time.
 */
public class DemoPlayerBuilder {

    private final RendererBuilderFactory rendererBuilderFactory;
    private final SurfaceHolder surfaceHolder;
    /**
     * One wrapper reused across players: each build points it at the newest player and its
     * MediaPlayerControl.
     */
    private final ExoMediaPlayerControlWrapper playerControl;
    private final HasPlaybackStatusHandlerDefaultImpl statusHandler;
    private final TextTracksCuesHandler captionListener;
    /**
     * Read on every key request, not when the player is built, so a service set later through
     * setDrmService answers the licenses that follow.
     */
    private final HasDrmServiceImpl hasDrmService;
    private final LiveContentChangeMonitor liveContentChangeMonitor;

    public DemoPlayerBuilder(RendererBuilderFactory rendererBuilderFactory, SurfaceHolder surfaceHolder,
            ExoMediaPlayerControlWrapper playerControl, HasPlaybackStatusHandlerDefaultImpl statusHandler,
            TextTracksCuesHandler captionListener, HasDrmServiceImpl hasDrmService,
            LiveContentChangeMonitor liveContentChangeMonitor) {
        this.rendererBuilderFactory = rendererBuilderFactory;
        this.surfaceHolder = surfaceHolder;
        this.playerControl = playerControl;
        this.statusHandler = statusHandler;
        this.captionListener = captionListener;
        this.hasDrmService = hasDrmService;
        this.liveContentChangeMonitor = liveContentChangeMonitor;
    }

    /**
     * Builds and prepares a paused player at the start offset (a live stream starts at its live
     * edge), on the surface of the holder. Call it on the main thread.
     *
     * @param mimeType    picks the stream format, else the URL's extension does
     * @param enableAudio false plays the stream without sound
     */
    public DemoPlayer makeDemoPlayer(String url, String mimeType, int offset, boolean isLive, boolean enableAudio) {
        Context context = rendererBuilderFactory.getContext();
        // The renderer builder is chosen from the URL and mime type, and a new DRM session manager
        // is made for each player, so its sessions belong to this one.
        DemoPlayer player = new DemoPlayer(context,
                rendererBuilderFactory.makeRenderer(url, mimeType, false, playerControl, liveContentChangeMonitor),
                makeDrmSessionManager(), isLive, enableAudio);

        // The error handler is registered before prepare(), so an error raised while preparing
        // already reaches the status handler.
        ExoErrorHandler errorHandler = new ExoErrorHandler(player, surfaceHolder);
        errorHandler.setPlayerControl(playerControl);
        errorHandler.setStatusHandler(statusHandler);
        errorHandler.setUrl(url);
        errorHandler.startSession();
        player.addListener(errorHandler);

        // The event logger takes both the info and the internal error stream; the player holds one
        // listener of each kind, so a later set of either would replace it.
        ExoEventLogger eventLogger = new ExoEventLogger(context);
        eventLogger.setStatusHandler(statusHandler);
        eventLogger.setUrl(url);
        eventLogger.startSession();
        player.setInfoListener(eventLogger);
        player.setInternalErrorListener(eventLogger);

        // Caption cues pass through the cues handler, which reports to the same status handler as
        // the error handler and logger.
        captionListener.setPlaybackEventsListener(statusHandler);
        player.setCaptionListener(captionListener);

        // The wrapper must point at this player before the seek and prepare below, so controls
        // issued through it from now on drive this player.
        playerControl.setMediaPlayerControl(player.getPlayerControl());
        playerControl.setDemoPlayer(player);
        // Only a positive offset on on-demand content is sought: a live stream ignores the offset,
        // and 0 or less leaves the start unchanged. Seeking before prepare() sets where loading
        // begins, e.g. an offset of 90000 starts 90 s in.
        if (!isLive && offset > 0) {
            player.getPlayerControl().seekTo(offset);
        }
        // The surface is attached after prepare and playWhenReady is cleared, so playback waits
        // for an explicit start.
        player.prepare();
        player.setSurface(surfaceHolder.getSurface());
        player.setPlayWhenReady(false);
        return player;
    }

    /**
     * Widevine sessions whose key requests the DRM service answers; provisioning goes to the
     * provisioning server the request names. Where the device has no Widevine, only clear content
     * plays.
     */
    private DrmSessionManager makeDrmSessionManager() {
        // A plain HTTP callback with no default license URL; only its provisioning path is ever
        // called.
        final HttpMediaDrmCallback provisioning = new HttpMediaDrmCallback(null, new DefaultHttpDataSource.Factory());
        // Sessions are set up for the Widevine scheme only, through the platform MediaDrm
        // provider.
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .build(new MediaDrmCallback() {
                    @Override
                    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
                            throws MediaDrmCallbackException {
                        return provisioning.executeProvisionRequest(uuid, request);
                    }

                    @Override
                    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
                            throws MediaDrmCallbackException {
                        try {
                            // The key request's body goes to whatever service is held at this
                            // moment, and its reply is returned unchanged as the license.
                            return hasDrmService.getDrmService().callLicenseServer(request.getData());
                        } catch (Exception e) {
                            DataSpec dataSpec = new DataSpec(Uri.parse(request.getLicenseServerUrl()));
                            throw new MediaDrmCallbackException(dataSpec, dataSpec.uri,
                                    Collections.<String, List<String>>emptyMap(), 0, e);
                        }
                    }
                });
    }
}
