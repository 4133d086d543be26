/*
 * Wraps an ExoPlayer-based DemoPlayer behind the VideoImplementation and LiveSsaiCurrentPosition
 * interfaces. It owns a SurfaceView, a black shutter view and a SubtitleView, all added to the
 * parent layout. Each load records the URL, offset and MIME type, then on the main thread clears
 * captions, unloads the old player and builds a new one through DemoPlayerBuilder. That player is
 * wired into the show/hide helper, surface callback, caption handler and layout listener before a
 * prepared event fires. Show/hide, track queries and selection, volume and lifecycle all act on
 * the single player field, which is null until the first load builds a player.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.texttracks.util.TracksUtil;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.LiveSsaiCurrentPosition;
import com.calbeto.adk.videokernel.api.RawMetrics;
import com.calbeto.adk.videokernel.api.TimerUpdater;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.DemoPlayerBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.OnLayoutChangeListenerDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.RendererBuilderFactory;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.TextTracksCuesHandler;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmServiceDummyImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmServiceImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.DemoPlayerListener;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.ShowHideExoImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.SurfaceViewLifecycle;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.Rendition;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.util.log.debug.Debug;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.Collections;

public class ExoPlayerImplementation implements VideoImplementation, LiveSsaiCurrentPosition {
    /**
     * Largest gap between the player's current position and the requested start offset for show()
     * to treat playback as still at its start; e.g. offset 5000 and position 5080 differ by 80 <
     * 100, so nearOffset is true.
     */
    private static final int START_OFFSET_MAX_DIFF = 100;
    /**
     * One cookie manager shared by every instance; the static block sets it to accept cookies only
     * from the original server, and the constructor installs it as the process default.
     */
    private static final CookieManager defaultCookieManager = new CookieManager();
    HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();
    ShowHideExoImpl showHide;
    ExoMediaPlayerControlWrapper playerCtrlWrap;
    DemoPlayerBuilder builder;
    private boolean playerShown;
    private boolean firstShow;
    private final boolean enableAudio;
    private final SurfaceViewLifecycle callback;

    private String currentUrl;
    private String currentMimeType;
    /**
     * Start offset of the latest load, -1 before any load; newDemoPlayer treats Integer.MAX_VALUE
     * as a live stream.
     */
    private int offset;
    /**
     * Remembered so that each newly built player starts at the last volume set, even if setVolume
     * ran while no player existed.
     */
    private float volume;
    /**
     * Volatile because loads may run on another thread; once destroy sets it, newDemoPlayer stops
     * building players.
     */
    private volatile boolean destroyed = false;
    /**
     * Captured in onPause together with the playing flag; -1 until a pause happens while a player
     * exists.
     */
    private long onPauseCurrentPosition =  -1;
    private boolean onPauseIsPlaying;
    private final Lifecycle lifecycle;
    private final View playerContainer;
    private final View shutter;
    private final SubtitleView subtitleView;
    private final TextTracksCuesHandler captionListener;
    private final OnLayoutChangeListenerDefaultImpl onLayoutChangeListener;
    private DemoPlayer player;
    private DrmService drmService = new DrmServiceDummyImpl();
    /**
     * This holder, not the drmService field, is what the builder receives, so setDrmService swaps
     * the service seen by later builds.
     */
    private final HasDrmServiceImpl hasDrmService = new HasDrmServiceImpl(drmService);

    static {
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoPlayerImplementation(ViewGroup parent, Context ctx){
        this(parent, ctx, false, null);
    }
    /**
     * Creates the views, gives the builder the surface holder and shared handlers, then attaches
     * the views. The layout listener is built while player is still null; it gets the real player
     * in newDemoPlayer.
     */
    public ExoPlayerImplementation(ViewGroup parent, Context ctx, boolean enableAudio, LiveContentChangeMonitor liveContentChangeMonitor) {
        playerShown = true;
        firstShow = true;
        this.offset = -1;
        volume = 1.0f;

        // Replaces the global handler only when it is not already this manager, so building a
        // second instance leaves it unchanged.
        if(CookieHandler.getDefault() != defaultCookieManager){
            CookieHandler.setDefault(defaultCookieManager);
        }

        this.enableAudio = enableAudio;
        this.lifecycle = new LifecycleDefaultImpl();
        this.playerContainer = new SurfaceView(parent.getContext());
        // Surface events go to this callback, which later receives each new player through
        // setPlayer.
        this.callback = new SurfaceViewLifecycle(parent, playerContainer);
        ((SurfaceView) playerContainer).getHolder().addCallback(callback);
        showHide = new ShowHideExoImpl(ctx, playerContainer);

        playerCtrlWrap = new ExoMediaPlayerControlWrapper(hasPlaybackStatusHandler);

        subtitleView = new SubtitleView(ctx);
        shutter = new View(ctx);
        shutter.setBackgroundColor(Color.BLACK);

        captionListener = new TextTracksCuesHandler(subtitleView, playerContainer);

        builder = new DemoPlayerBuilder(
                new RendererBuilderFactory(ctx),
                ((SurfaceView) playerContainer).getHolder(),
                playerCtrlWrap,
                hasPlaybackStatusHandler,
                captionListener,
                hasDrmService,
                liveContentChangeMonitor
            );

        attachView(parent, playerContainer, subtitleView, shutter);
        this.onLayoutChangeListener = new OnLayoutChangeListenerDefaultImpl(this.player);
        parent.addOnLayoutChangeListener(onLayoutChangeListener);
    }


    /**
     * The video view is inserted at index 0, so it draws under everything else in the parent. The
     * shutter and then the subtitles are appended, so captions draw above the shutter. The
     * centering rules use RelativeLayout params.
     */
    private void attachView(ViewGroup parent, View view, SubtitleView subtitleView, View shutter) {

        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        view.invalidate();
        view.setVisibility(View.VISIBLE);
        playerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        playerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parent.addView(view, 0, playerParams);
        parent.addView(shutter);
        parent.addView(subtitleView);
    }

    @Override
    public void loadMedia(URL mediaUrl, String mimeType) {
        loadMedia(mediaUrl, 0, mimeType);
    }

    @Override
    public void loadMedia(URL mediaUrl, int startPosition, String mimeType) {
        loadUrl(mediaUrl.toString(), startPosition, mimeType);
    }

    /**
     * Listeners are removed from the old player first so it no longer drives the shared handlers.
     * URL, offset and type are stored and the wrapper's load() runs synchronously, before any
     * thread hop.
     */
    private void loadUrl(final String url,final int offset, final String mimeType) {
        log("loadUrl: " + url + ", offset: " + offset + ", " + mimeType);
        if (player != null) {
            player.removeListeners();
        }
        this.offset = offset;
        currentUrl = url;
        currentMimeType = mimeType;
        playerCtrlWrap.load();

        // Player construction and the prepared event must happen on the main looper. Off-main
        // callers post the same steps there, so the prepared event always fires after the player
        // field is assigned.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(showHide.getVideoPlayerContainer().getContext().getMainLooper()).post(new Runnable() {
                /**
                 * Starts executing the active part of the class' code. This method is
                 * called when a thread is started that has been created with a class which
                 * implements {@code Runnable}.
                 */
                @Override
                public void run() {
                    captionListener.hideTextTrack();
                    //this is to make sure nothing lingers
                    captionListener.onCues(Collections.<Cue>emptyList());
                    player = newDemoPlayer(url, mimeType, offset);
                    hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<>(new PlaybackPrepared()));
                }
            });
        }else {
            captionListener.hideTextTrack();
            //this is to make sure nothing lingers
            captionListener.onCues(Collections.<Cue>emptyList());
            player = newDemoPlayer(url, mimeType, offset);
            hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<>(new PlaybackPrepared()));
        }
    }

    private DemoPlayer newDemoPlayer(String uri, String contentTypeString, int offset) {
       // Integer.MAX_VALUE as offset is the live marker; any other value, including 0, builds a
       // non-live player.
       return newDemoPlayer(uri, contentTypeString, offset, offset == Integer.MAX_VALUE);
    }

    private DemoPlayer newDemoPlayer(String uri, String contentTypeString, int offset, boolean isLive){
        // The old player is unloaded before the destroyed check, so teardown happens even after
        // destroy; a destroyed instance then returns null instead of building.
        unload();
        if(destroyed){
            return null;
        }
        // While the player is visible, the shutter is raised to cover the surface for the new
        // content. It is handed to DemoPlayerListener below together with the container.
        if(playerShown){
            shutter.post(new Runnable() {
                /**
                 * Starts executing the active part of the class' code. This method is
                 * called when a thread is started that has been created with a class which
                 * implements {@code Runnable}.
                 */
                @Override
                public void run() {
                    shutter.setVisibility(View.VISIBLE);
                }
            });
        }
        DemoPlayer player = builder.makeDemoPlayer(uri, contentTypeString, offset, isLive, enableAudio);
        // Applies the remembered volume so a reload keeps the level chosen earlier.
        player.setVolume(volume);

        // Every helper that holds a player reference is repointed here; a helper left out would
        // keep acting on the released player.
        showHide.setPlayer(player);
        DemoPlayerListener demoPlayerListener = new DemoPlayerListener(playerContainer, shutter);
        player.addListener(demoPlayerListener);
        callback.setPlayer(player);

        captionListener.setPlayer(player);

        onLayoutChangeListener.setPlayer(player);
        onLayoutChangeListener.setDemoPlayerListener(demoPlayerListener);
        return player;
    }

    @Override
    public void unload() {
        // The control is detached from the wrapper first, so calls through asMediaPlayerControl
        // stop reaching the released player. The player field itself is not cleared here.
        playerCtrlWrap.setMediaPlayerControl(null);
        if(player != null) {
            player.release();
            player.destroy();
        }
    }

    /**
     * Ask the implementation for the ability to show. At times this interface will be required, but not desired:
     *   - when the implementation of this instance is disabled we need an alternative implementation that does nothing
     *   - when the playback is going from secondary ads to primary we need to signal hide/show
     *
     * @return a CanShowVideo implementation
     */
    @Override
    public CanShowVideo asCanShowVideo() {
          // Returns a new object on each call; all of them share this instance's firstShow,
          // playerShown and shutter state.
          return new CanShowVideo() {
            @Override
            public void show() {
                boolean nearOffset = false;
                boolean startingFirstShow = false;
                if(player != null && player.getPlayerControl() != null){
                    // Trace: on the first show, position 0 and offset 0 give nearOffset true and
                    // startingFirstShow false, so the shutter is raised (non-live) and firstShow
                    // is cleared. Position 30000 and offset 0 give nearOffset false and
                    // startingFirstShow true, so the shutter is skipped and firstShow stays true.
                    // With no player both flags stay false and only firstShow decides.
                    nearOffset = Math.abs(player.getPlayerControl().getCurrentPosition() - offset) < START_OFFSET_MAX_DIFF;
                    startingFirstShow = !nearOffset && firstShow;
                }

                if((firstShow || nearOffset) && !startingFirstShow) {
                    firstShow = false;
                    if(!playerCtrlWrap.isLive()) {
                        shutter.post(new Runnable() {
                            @Override
                            public void run() {
                                shutter.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                showHide.show();
                // Captions are shown again only after the player view is visible; hide() removes
                // them before hiding the view.
                captionListener.updateTextTrackVisibility();
                playerShown = true;
            }

            @Override
            public void hide() {
                captionListener.hideTextTrack();
                showHide.hide();
                shutter.post(new Runnable() {
                    /**
                     * Starts executing the active part of the class' code. This method is
                     * called when a thread is started that has been created with a class which
                     * implements {@code Runnable}.
                     */
                    @Override
                    public void run() {
                        shutter.setVisibility(View.GONE);
                    }
                });
                // Recorded so the next newDemoPlayer skips raising the shutter while the player is
                // hidden.
                playerShown = false;

            }
        };
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return playerCtrlWrap;
    }

    @Override
    public TimerUpdater asTimerUpdater() {
        // Position updates from outside are ignored, because position comes from the player
        // itself.
        return new TimerUpdater() {
            @Override
            public void update(long value) {
                // Nothing to do
            }
        };
    }

    @Override
    public View getView() {
        return showHide.getVideoPlayerContainer();
    }

    @Override
    public HasPlaybackStatusHandler asPlaybackStatusHandler() {
        return hasPlaybackStatusHandler;
    }

    @Override
    public RawMetrics asRawMetrics() {
        return new RawMetrics() {
            @Override
            public int getCurrentPosition() {
                // Reads position through the player's control; -1 when no player has been built.
                return player != null ? player.getPlayerControl().getCurrentPosition() : -1;
            }
        };
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        if(player == null){
            return new AudioTrack[0];
        }
        // Index i becomes the track's index in the returned array, matching what
        // setAudioTrackByIndex expects.
        int numSupported = player.getTrackCount(DemoPlayer.TYPE_AUDIO);
        AudioTrack[] array = new AudioTrack[numSupported];
        for (int i = 0; i < numSupported; i++) {
            array[i] = TracksUtil.mediaFormatToAudioTrack(player.getTrackFormat(DemoPlayer.TYPE_AUDIO, i), i);
        }
        return array;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        if(player == null){
            return null;
        }
        int index = player.getSelectedTrack(DemoPlayer.TYPE_AUDIO);
        // The selected index is used both to fetch the format and as the track's index in the
        // result.
        return TracksUtil.mediaFormatToAudioTrack(player.getTrackFormat(DemoPlayer.TYPE_AUDIO, index), index);
    }

    @Override
    public void setAudioTrackByIndex(final int index) {
        // Selection runs on the view's UI thread, and player is checked when the post runs, so a
        // selection made before any player exists is dropped.
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, index);
                }
            }
        });
    }

    @Override
    public TextTrack[] getTextTracks() {
        if(player == null){
            return new TextTrack[0];
        }
        int numSupported = player.getTrackCount(DemoPlayer.TYPE_TEXT);
        TextTrack[] array = new TextTrack[numSupported];
        for (int i = 0; i < numSupported; i++) {
            array[i] = TracksUtil.mediaFormatToTextTrack(player.getTrackFormat(DemoPlayer.TYPE_TEXT, i), i);
        }
        return array;
    }

    @Override
    public void setTextTrackByIndex(int index) {
        // The index goes to the caption handler, which keeps it, rather than being set on the
        // player directly.
        captionListener.setTextTrackIdx(index);
    }

    @Override
    public Rendition[] getRenditions() {
        if(player == null){
            return new Rendition[0];
        }
        // Only the first video track group is read; each rendition's index is its position inside
        // that group, matching setRenditionByIndex.
        TrackGroupArray videoTrackSet = player.getTrackGroup(DemoPlayer.TYPE_VIDEO);
        if(videoTrackSet.length<1){
            return new Rendition[0];
        }
        //if we want this to work with auto-renditions this probably will need to be smarter.
        TrackGroup trackGroups = videoTrackSet.get(0);
        int numSupported = trackGroups.length;
        Rendition[] array = new Rendition[numSupported];
        for (int i = 0; i < numSupported; i++) {
            array[i] = TracksUtil.mediaFormatToRendition(trackGroups.getFormat(i), i);
        }
        return array;
    }

    @Override
    public void setRenditionByIndex(final int index) {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setSelectedTrack(DemoPlayer.TYPE_VIDEO, index);
                }
            }
        });
    }

    /**
     * Set the DRM service used by the players built from now on.
     *
     * @param authHeader HasDrmService providing the DRM service to use
     */
    @Override
    public void setDrmService(HasDrmService authHeader) {
        // Updates both the field and the holder passed to the builder, so only players built after
        // this call use the new service.
        this.drmService = authHeader.getDrmService();
        hasDrmService.setDrmService(authHeader.getDrmService());
    }

    @Override
    public LiveMediaPlayerControl asLiveMediaPlayerControl() {
        return playerCtrlWrap;
    }

    @Override
    public void setVolume(float volume) {
        // Applied immediately when a player exists and stored in any case for later builds.
        if(player != null){
            player.setVolume(volume);
        }

        this.volume = volume;
    }

    private void log(String message) {
        Debug.get().info(message, getClass().getSimpleName());
    }

    /**
     * Each method is synchronized on this inner object, so destroy, pause and resume never overlap
     * one another.
     */
    private class LifecycleDefaultImpl implements Lifecycle{
        @Override
        public synchronized void destroy() {
            log("destroy");
            // Setting the flag before unloading stops a pending main-thread load from building a
            // new player after teardown.
            destroyed = true;
            unload();
            playerCtrlWrap.destroy();
            if(player != null) {
                player.destroy();
            }
        }


        @Override
        public synchronized void onPause() {
            log("onPause");
            if(player != null){
                // State is saved from the wrapper, then the surface is detached so the player
                // stops drawing to a surface that may be destroyed while paused.
                onPauseCurrentPosition = playerCtrlWrap.getCurrentPosition();
                onPauseIsPlaying = playerCtrlWrap.isPlaying();
                player.setSurface(null);
            }
        }

        @Override
        public synchronized void onResume() {
            log("onResume");
            if(player != null) {
                // Reattaches whatever surface the holder has now, which may differ from the one
                // detached in onPause.
                player.setSurface(((SurfaceView) playerContainer).getHolder().getSurface());
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // Reads position from the player directly and narrows it to int, unlike asRawMetrics,
        // which goes through the player's control; -1 when no player exists.
        return player != null ? (int)player.getCurrentPosition() : -1;
    }
}
