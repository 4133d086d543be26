/*
 * Runs ExoPlayerImplementation end to end under Robolectric against HLS media served by a local
 * stub server. Robolectric has no real decoders, so before each test fake H.264 and AAC decoders
 * are registered, and the kernel is given a RelativeLayout set as a started activity's content.
 * Each test loads a playlist, drives the kernel through its control or track methods, and waits
 * with waitUntil or idle. These advance the main looper's clock in 10 ms steps and sleep briefly
 * so the player's own threads get real time. Events records what the kernel's status handler
 * reports, and every test destroys the kernel's lifecycle at its end.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.data.TextTrackCue;
import com.calbeto.pdk.smil.api.shared.data.Rendition;
import com.cw.stubserver.FeedStubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ExoPlayer kernel on the stub server's HLS placeholder (index.m3u8) and its master playlist
 * with two renditions, two audio languages and a subtitle track (master.m3u8).
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerImplementationTest {

    /**
     * MIME type passed to loadMedia for every playlist here.
     */
    private static final String HLS = "application/x-mpegURL";
    private static String base;
    private RelativeLayout parent;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test reads its playlists under this base path.
        base = FeedStubServer.start() + "/media/hls/hl-101/";
    }

    @Before
    public void setUp() {
        // Registered before each test, so every test starts with the decoders in place.
        passThroughDecoders();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent handed to each kernel; making it the activity's content view puts it in a
        // window.
        parent = new RelativeLayout(activity);
        activity.setContentView(parent);
    }

    /** Registers an H.264 and an AAC decoder with Robolectric's codec shadows, standing in for the device's. */
    public static void passThroughDecoders() {
        // The video decoder copies each input buffer to output unchanged; baseline profile at
        // level 5.2 with a flexible YUV 4:2:0 color format, up to 1920x1080.
        passThroughDecoder(MediaFormat.createVideoFormat("video/avc", 1920, 1080), (in, out) -> out.put(in),
                MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCLevel52,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // An AAC frame decodes to 1024 samples; here 16-bit stereo silence.
        passThroughDecoder(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), (in, out) -> {
            // Marks the whole input as consumed; the output is 1024 samples × 2 channels × 2 bytes
            // = 4096 bytes.
            in.position(in.limit());
            out.put(new byte[1024 * 2 * 2]);
        }, MediaCodecInfo.CodecProfileLevel.AACObjectLC, 0);
        // MediaCodecUtil caches decoder lookups, so clearing it makes ExoPlayer see the decoders
        // just added.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void playsTheHlsPlaceholderToItsEnd() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext());
        Events events = new Events(kernel.asPlaybackStatusHandler());
        MediaController.MediaPlayerControl control = kernel.asMediaPlayerControl();

        kernel.loadMedia(new URL(base + "index.m3u8"), HLS);
        // Checked before any idling, so the prepared event must be reported during loadMedia
        // itself.
        assertEquals(1, events.prepared);
        // The duration is known only after the player's threads have read the playlist.
        waitUntil(() -> control.getDuration() > 0);
        control.start();
        waitUntil(() -> control.getCurrentPosition() > 500);
        waitUntil(() -> events.completions > 0);

        // The placeholder is 2000 ms long; the raw position may end up to 100 ms short of it.
        assertEquals(2000, control.getDuration());
        assertTrue(kernel.asRawMetrics().getCurrentPosition() >= 1900);
        // Buffering is first reported as started, and the last report is that it ended.
        assertEquals(true, events.buffering.get(0));
        assertEquals(false, events.buffering.get(events.buffering.size() - 1));
        assertFalse(control.isPlaying());
        kernel.getLifecycle().destroy();
    }

    @Test
    public void pausesAndSeeks() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext());
        Events events = new Events(kernel.asPlaybackStatusHandler());
        MediaController.MediaPlayerControl control = kernel.asMediaPlayerControl();
        kernel.loadMedia(new URL(base + "index.m3u8"), HLS);
        control.start();
        waitUntil(() -> control.getCurrentPosition() > 300);

        control.pause();
        // The position the control reports right after pause must stay the same while time passes.
        int paused = control.getCurrentPosition();
        // The 50 ms lets playback settle after pause before the raw position is sampled; 200 ms
        // later it must not have moved.
        idle(50);
        int stopped = kernel.asRawMetrics().getCurrentPosition();
        idle(200);
        assertFalse(control.isPlaying());
        assertEquals(stopped, kernel.asRawMetrics().getCurrentPosition());
        assertEquals(paused, control.getCurrentPosition());

        control.seekTo(1500);
        // Waits for a seek completion flagged as from native; the position must then be within 100
        // ms of 1500, and the seek must not have caused a completion.
        waitUntil(() -> events.seekCompletes.contains(true));
        assertTrue(Math.abs(kernel.asRawMetrics().getCurrentPosition() - 1500) < 100);
        assertEquals(0, events.completions);
        kernel.getLifecycle().destroy();
    }

    @Test
    public void switchesTheRendition() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext());
        Events events = new Events(kernel.asPlaybackStatusHandler());
        kernel.loadMedia(new URL(base + "master.m3u8"), HLS);
        waitUntil(() -> !events.renditions.isEmpty());
        Rendition[] renditions = kernel.getRenditions();
        // The master playlist offers two renditions ordered by width, 160 then 320.
        assertEquals(2, renditions.length);
        assertEquals(160, renditions[0].width);
        assertEquals(320, renditions[1].width);

        // Picks the rendition not reported first: if the first switch reported a width of 320,
        // index 0 (160) is chosen, else index 1 (320).
        int other = events.renditions.get(0).width == 320 ? 0 : 1;
        kernel.setRenditionByIndex(other);
        kernel.asMediaPlayerControl().start();
        // Playback is started so the switch takes effect; the test waits until the most recent
        // reported rendition has the chosen width.
        waitUntil(() -> events.renditions.get(events.renditions.size() - 1).width == renditions[other].width);
        kernel.getLifecycle().destroy();
    }

    @Test
    public void switchesTheAudioTrack() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext(), true, null);
        kernel.loadMedia(new URL(base + "master.m3u8"), HLS);
        waitUntil(() -> kernel.getAudioTracks().length == 2);
        // The first audio track, English, is selected by default; index 1 is Spanish.
        assertEquals("en", kernel.getCurrentAudioTrack().getLanguage());

        kernel.setAudioTrackByIndex(1);
        waitUntil(() -> kernel.getCurrentAudioTrack().getIndex() == 1);
        assertEquals("es", kernel.getCurrentAudioTrack().getLanguage());
        kernel.getLifecycle().destroy();
    }

    @Test
    public void switchesTheTextTrackOn() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext());
        Events events = new Events(kernel.asPlaybackStatusHandler());
        kernel.loadMedia(new URL(base + "master.m3u8"), HLS);
        waitUntil(() -> kernel.getTextTracks().length == 1);
        assertEquals("en", kernel.getTextTracks()[0].getLanguage());
        kernel.asMediaPlayerControl().start();
        waitUntil(() -> kernel.asRawMetrics().getCurrentPosition() > 100);
        // No cues arrive while no text track is selected, even with playback running.
        assertEquals(0, events.cues);

        kernel.setTextTrackByIndex(0);
        waitUntil(() -> events.cues > 0);
        kernel.getLifecycle().destroy();
    }

    @Test
    public void aNewPlayerTakesTheVolumeSetBefore() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext(), true, null);
        // Set before loadMedia, when no player exists yet; the value must still reach the player
        // the load creates.
        kernel.setVolume(0f);
        kernel.loadMedia(new URL(base + "index.m3u8"), HLS);

        // Reads the private fields named "player" of the kernel and of DemoPlayer by reflection,
        // so renaming either field breaks this test.
        Field kernelPlayer = ExoPlayerImplementation.class.getDeclaredField("player");
        kernelPlayer.setAccessible(true);
        Field exoPlayer = DemoPlayer.class.getDeclaredField("player");
        exoPlayer.setAccessible(true);
        assertEquals(0f, ((SimpleExoPlayer) exoPlayer.get(kernelPlayer.get(kernel))).getVolume(), 0f);
        kernel.getLifecycle().destroy();
    }

    @Test
    public void hidesAndShowsTheVideo() throws Exception {
        ExoPlayerImplementation kernel = new ExoPlayerImplementation(parent, parent.getContext());
        kernel.loadMedia(new URL(base + "index.m3u8"), HLS);

        kernel.asCanShowVideo().hide();
        // The visibility is read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, kernel.getView().getVisibility());
        kernel.asCanShowVideo().show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, kernel.getView().getVisibility());
        kernel.getLifecycle().destroy();
    }

    /** A decoder for the format's mime type, up to its size, that turns input into output with the codec. */
    private static void passThroughDecoder(MediaFormat format, ShadowMediaCodec.CodecConfig.Codec codec, int profile,
            int level, int... colorFormats) {
        // Built from the MIME type, e.g. "passthrough.video/avc"; the same name links the codec
        // list entry to the shadow decoder.
        String name = "passthrough." + format.getString(MediaFormat.KEY_MIME);
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{profileLevel});
        // The audio decoder passes no color formats, so none are set for it.
        if (colorFormats.length > 0) {
            capabilities.setColorFormats(colorFormats);
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities.build()).build());
        // 64 KiB input and output buffers, room for one AAC frame's 4096 output bytes.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, codec));
    }

    /** Lets the player's threads and the main looper run until the condition holds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 2000 steps of 10 ms, about 20 s of main clock; the assert after the loop fails
        // the test if the condition never held.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            idle(10);
        }
        assertTrue(condition.call());
    }

    /** Lets the player's threads and the main looper run for the milliseconds of the main clock. */
    private static void idle(int millis) throws InterruptedException {
        // Runs in 10 ms steps, so a count not divisible by 10 rounds up: idle(15) advances 20 ms.
        // The 2 ms sleep gives real time to the player's background threads, which the looper
        // clock does not drive.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    /** Counts and keeps what the kernel reports. */
    private static class Events {
        int prepared;
        int completions;
        final List<Boolean> buffering = new ArrayList<>();
        /**
         * Each entry is the isFromNative flag of one seek completion.
         */
        final List<Boolean> seekCompletes = new CopyOnWriteArrayList<>();
        final List<Rendition> renditions = new ArrayList<>();
        int cues;

        /**
         * Handlers are added here, so only events after construction are kept; each test builds
         * Events before loadMedia.
         */
        Events(HasPlaybackStatusHandler handler) {
            handler.getOnPreparedHandler().addValueChangeHandler((ValueChangeHandler<PlaybackPrepared>) e -> prepared++);
            handler.getOnCompletionHandler().addValueChangeHandler((ValueChangeHandler<PlaybackCompletion>) e -> completions++);
            handler.getOnBufferingUpdateHandler().addValueChangeHandler(
                    (ValueChangeHandler<PlaybackBufferingUpdate>) e -> buffering.add(e.getValue().isBuffering()));
            handler.getOnSeekCompleteHandler().addValueChangeHandler(
                    (ValueChangeHandler<PlaybackSeekComplete>) e -> seekCompletes.add(e.getValue().isFromNative()));
            handler.getOnRenditionSwitchedHandler().addValueChangeHandler(
                    (ValueChangeHandler<Rendition>) e -> renditions.add(e.getValue()));
            handler.getOnTextTrackCueHandler().addValueChangeHandler((ValueChangeHandler<TextTrackCue>) e -> cues++);
        }
    }
}
