/*
 * Exercises the Player end to end under Robolectric, against release URLs served by
 * FeedStubServer. Each test builds a player in a fresh activity's FrameLayout, then plays or loads
 * a SMIL release. It pumps the paused main looper until an expected event or error appears, and
 * then checks the recorded event names, errors or view state. The player helper wires one shared
 * error list and named listeners for the release and media lifecycle events. Two kernel factories
 * choose between PerfectVideoImplementation and the player's own ExoPlayer kernel, and every test
 * destroys the player through its lifecycle at the end.
 */
package com.calbeto.adk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.FrameLayout;

import com.calbeto.adk.player.event.api.data.*;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.token.api.EndUserTokenProvider;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoPlayerImplementationTest;
import com.calbeto.adk.videokernel.impl.debug.perfect.PerfectVideoImplementation;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;
import com.cw.stubserver.FeedStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Copy-on-write lists let callbacks append entries while the test thread iterates them in its
     * checks, without ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final List<PlayerError> errors = new CopyOnWriteArrayList<PlayerError>();
    /**
     * Assigned by player() and by the DRM test; shown() searches it for the preview views.
     */
    private FrameLayout frame;

    /**
     * Each call builds a fresh activity and frame. A null kernel from the factory makes the Player
     * build its default one; otherwise the given implementation is wrapped.
     */
    private Player player(VideoImplementationFactory kernel) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        VideoImplementation video = kernel.create(frame);
        Player player = video == null ? new Player(frame) : new Player(frame, video);
        player.addErrorListener(new Player.ErrorListener() {
            @Override
            public void onError(PlayerError error) {
                errors.add(error);
            }
        });
        // Listeners are added before any play call, so release start cannot be missed. The names
        // given here are the strings the event-order assertions compare.
        listen(player, ReleaseStartEvent.getType(), "release start");
        listen(player, MediaStartEvent.getType(), "media start");
        listen(player, MediaPlayingEvent.getType(), "time update");
        listen(player, MediaPauseEvent.getType(), "pause");
        listen(player, MediaUnPauseEvent.getType(), "unpause");
        listen(player, MediaSeekEvent.getType(), "seek");
        listen(player, MediaEndEvent.getType(), "media end");
        listen(player, ReleaseEndEvent.getType(), "release end");
        return player;
    }

    /**
     * Generic over the event type, so one helper can record any event kind under a readable name.
     */
    private <E> void listen(Player player, PlayerEvent.Type<PlayerEventListener<E>> type, final String name) {
        player.asEventDispatcher().addEventListener(type, new PlayerEventListener<E>() {
            @Override
            public void onPlayerEvent(E event) {
                // Time updates repeat, so only the first is kept; every other event is appended
                // each time it fires. For example, release start, media start, three updates,
                // media end and release end are recorded as five names with a single time update.
                if (!name.equals("time update") || !events.contains(name)) events.add(name);
            }
        });
    }

    /**
     * Polls up to 1500 rounds, about 15 seconds. Each round sleeps 10 ms of real time for
     * background work and advances the paused main looper by 10 ms so posted callbacks run. The
     * final assertion fails the test if the condition never became true.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }

    /**
     * Lets each test choose the video kernel; a null result means the Player uses its own.
     */
    interface VideoImplementationFactory {
        VideoImplementation create(FrameLayout frame);
    }

    private static final VideoImplementationFactory PERFECT = new VideoImplementationFactory() {
        @Override
        public VideoImplementation create(FrameLayout frame) {
            // The kernel is created in the same frame the Player is given.
            return new PerfectVideoImplementation(frame, 10, 10);
        }
    };

    /** The player's own ExoPlayer kernel, on decoders that stand in for the device's. */
    private static final VideoImplementationFactory EXOPLAYER = new VideoImplementationFactory() {
        @Override
        public VideoImplementation create(FrameLayout frame) {
            // Decoders are registered here because the factory runs before the Player is
            // constructed. Returning null makes player() call new Player(frame).
            ExoPlayerImplementationTest.passThroughDecoders();
            return null;
        }
    };

    @Test
    public void playsASmilReleaseAndTellsItsListeners() throws Exception {
        Player player = player(PERFECT);
        URL release = new URL(FeedStubServer.start() + "/smil/hl-trailer");

        player.playReleaseUrl(release);
        // Waiting for release end means every earlier event in the sequence has already been
        // delivered.
        idleUntil(() -> events.contains("release end"));

        assertTrue(errors.toString(), errors.isEmpty());
        // The exact list checks order, and shows that time update appears once, between media
        // start and media end.
        assertEquals(List.of("release start", "media start", "time update", "media end", "release end"), events);
        // The domain reported by the player must come from the host of the release URL that was
        // played.
        assertEquals(release.getHost(), player.getMpxDomain());
        // The version must be ADK followed by one token with no whitespace.
        assertTrue(player.getVersion(), player.getVersion().matches("ADK \\S+"));
        player.getLifecycle().destroy();
    }

    @Test
    public void playsAReleasesClipsInOrder() throws Exception {
        Player player = player(PERFECT);
        final List<String> clips = new CopyOnWriteArrayList<String>();
        player.asEventDispatcher().addEventListener(MediaStartEvent.getType(), new PlayerEventListener<MediaStartEvent>() {
            @Override
            public void onPlayerEvent(MediaStartEvent event) {
                // Recording the index and URL checks both the order and which media part each clip
                // played.
                clips.add("start " + event.getClip().getClipIndex() + " " + event.getClip().getURL());
            }
        });
        player.asEventDispatcher().addEventListener(MediaEndEvent.getType(), new PlayerEventListener<MediaEndEvent>() {
            @Override
            public void onPlayerEvent(MediaEndEvent event) {
                clips.add("end " + event.getClip().getClipIndex() + " " + event.getClip().getURL());
            }
        });
        // Common prefix of both clip URLs; only the part number after it differs.
        String media = FeedStubServer.start() + "/media/hl-extra.mp4?part=";

        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/hl-extra"));
        idleUntil(() -> events.contains("release end"));

        assertTrue(errors.toString(), errors.isEmpty());
        // Clip indexes count from 0 and the part query counts from 1, so index 0 plays part=1 and
        // index 1 plays part=2. Each clip must end before the next one starts.
        assertEquals(List.of("start 0 " + media + 1, "end 0 " + media + 1, "start 1 " + media + 2, "end 1 " + media + 2), clips);
        player.getLifecycle().destroy();
    }

    @Test
    public void loadsAReleaseForPreviewAndPlaysItOnTap() throws Exception {
        Player player = player(PERFECT);

        // Loading prepares the release for preview without starting playback.
        player.loadReleaseUrl(new URL(FeedStubServer.start() + "/smil/hl-101"));
        // shown() checks only each candidate's own visibility, so both preview views must be
        // present and visible under the frame.
        idleUntil(() -> shown(frame, WarmingImageViewAndroidImpl.class) != null && shown(frame, PlayOverlayViewAndroidImpl.class) != null);
        assertTrue(((WarmingImageViewAndroidImpl) shown(frame, WarmingImageViewAndroidImpl.class)).getDrawable() != null);
        // No listener fired during loading, so preparing a preview raised no release or media
        // events.
        assertTrue(events.isEmpty());

        // Tapping the overlay must start playback, with release start and media start as the first
        // two events.
        shown(frame, PlayOverlayViewAndroidImpl.class).performClick();
        idleUntil(() -> events.contains("media start"));
        assertEquals(List.of("release start", "media start"), events.subList(0, 2));
        player.getLifecycle().destroy();
    }

    @Test
    public void pausesAndResumesThroughItsControlsAndLifecycle() throws Exception {
        Player player = player(PERFECT);
        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/hl-101"));
        idleUntil(() -> events.contains("media start"));
        MediaController.MediaPlayerControl control = player.asMediaPlayerControl();

        player.getPlayerView().pause();
        idleUntil(() -> events.contains("pause"));
        // While paused, the control reports not playing and a 2000 ms duration. A position
        // strictly between 0 and 2000 shows that playback had advanced but not finished.
        assertFalse(control.isPlaying());
        assertEquals(2000, control.getDuration());
        int position = control.getCurrentPosition();
        assertTrue(String.valueOf(position), position > 0 && position < 2000);
        // A lifecycle pause and resume in between must not end the release or raise errors.
        player.getLifecycle().onPause();
        player.getLifecycle().onResume();
        player.getPlayerView().unpause();
        idleUntil(() -> events.contains("release end"));
        // indexOf returns -1 for an absent name, so this also requires unpause to have been
        // recorded.
        assertTrue(events.toString(), events.indexOf("unpause") > events.indexOf("pause"));

        player.getLifecycle().destroy();
        assertTrue(errors.toString(), errors.isEmpty());
        // After destroy, playing is refused with exactly one error, reported during the call
        // itself because no looper time passes before the check.
        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/hl-101"));
        assertEquals(1, errors.size());
    }

    @Test
    public void tellsItsErrorListenersOfAFailingRelease() throws Exception {
        Player player = player(PERFECT);

        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/mk-102"));
        // Each play waits for its own error, and waiting for a second one before checking the size
        // of 2 shows that neither failure was reported twice.
        idleUntil(() -> !errors.isEmpty());
        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/no-such-guid"));
        idleUntil(() -> errors.size() > 1);
        assertEquals(errors.toString(), 2, errors.size());
        player.getLifecycle().destroy();
    }

    @Test
    public void setsVolumeMuteAndSettingsAndTellsItsListeners() throws Exception {
        Player player = player(PERFECT);
        listen(player, VolumeChangedEvent.getType(), "volume");
        listen(player, MuteEvent.getType(), "mute");
        VolumeControlClient volume = player.getVolumeControlClient();

        volume.setVolume(0.5f);
        // Muting after setting 0.5 must leave the player muted.
        volume.mute();
        assertTrue(volume.isMuted());
        // With this setting on, the next volume change must unmute: the checks expect not muted
        // and exactly 0.25, and both volume and mute events delivered.
        player.getPlayerSettings().setVolumeChangeCancelsMute(true);
        volume.setVolume(0.25f);
        idleUntil(() -> events.contains("volume") && events.contains("mute"));

        assertFalse(volume.isMuted());
        assertEquals(0.25f, volume.getVolume(), 0f);
        player.getLifecycle().destroy();
    }

    @Test
    public void asksTheLicenseServerWithTheEndUserToken() throws Exception {
        // A one-element array lets the anonymous subclass pass the DRM service out to the test
        // body.
        final HasDrmService[] drm = new HasDrmService[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // Entitlements point license calls at the server's /license path.
        Player player = new Player(frame, new PerfectVideoImplementation(frame, 10, 10) {
            @Override
            public void setDrmService(HasDrmService hasDrmService) {
                drm[0] = hasDrmService; // the device's DRM would call it; here the test does
            }
        }, new Entitlements(new URL(FeedStubServer.start() + "/license")));
        listen(player, MediaStartEvent.getType(), "media start");
        player.setEndUserTokenProvider(new EndUserTokenProvider() {
            @Override
            public String getEndUserToken() {
                return "token-1";
            }
        });
        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/hl-101"));
        idleUntil(() -> events.contains("media start"));

        // The test calls the license server with the bytes of the text challenge and receives the
        // reply as bytes.
        byte[] license = drm[0].getDrmService().callLicenseServer("challenge".getBytes());

        // The reply must end with a space followed by the challenge text.
        assertTrue(new String(license).endsWith(" challenge"));
        String request = FeedStubServer.licenseRequests().get(0);
        // The first recorded request must hit /license with token=token-1 from the provider in its
        // query, and must carry the challenge in encoded form under widevineChallenge.
        assertTrue(request, request.startsWith("/license?") && request.contains("token=token-1"));
        assertTrue(request, request.contains("\"widevineChallenge\":\"Y2hhbGxlbmdl\""));
        player.getLifecycle().destroy();
    }

    @Test
    public void switchesTracksAndRenditionsAndSeeksOnRealMedia() throws Exception {
        // The ExoPlayer kernel is used here because track and rendition events need media the
        // kernel actually parses.
        Player player = player(EXOPLAYER);
        final List<Object> tracks = new CopyOnWriteArrayList<Object>();
        player.asEventDispatcher().addEventListener(AudioTracksAvailableEvent.getType(), new PlayerEventListener<AudioTracksAvailableEvent>() {
            @Override
            public void onPlayerEvent(AudioTracksAvailableEvent event) {
                tracks.add("audio " + event.getEntries().length);
            }
        });
        player.asEventDispatcher().addEventListener(TextTracksAvailableEvent.getType(), new PlayerEventListener<TextTracksAvailableEvent>() {
            @Override
            public void onPlayerEvent(TextTracksAvailableEvent event) {
                tracks.add("text " + event.getEntries().length);
            }
        });
        player.asEventDispatcher().addEventListener(AudioTrackSwitchedEvent.getType(), new PlayerEventListener<AudioTrackSwitchedEvent>() {
            @Override
            public void onPlayerEvent(AudioTrackSwitchedEvent event) {
                tracks.add("audio " + event.getNewAudioTrack().getLanguage());
            }
        });
        player.asEventDispatcher().addEventListener(TextTrackSwitchedEvent.getType(), new PlayerEventListener<TextTrackSwitchedEvent>() {
            @Override
            public void onPlayerEvent(TextTrackSwitchedEvent event) {
                // Switching to no text track records text null.
                tracks.add("text " + (event.getNewTextTrack() == null ? null : event.getNewTextTrack().getLanguage()));
            }
        });
        player.asEventDispatcher().addEventListener(RenditionSwitchedEvent.getType(), new PlayerEventListener<RenditionSwitchedEvent>() {
            @Override
            public void onPlayerEvent(RenditionSwitchedEvent event) {
                // Renditions are told apart by width.
                tracks.add("rendition " + event.getNewRendition().width);
            }
        });

        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/nd-201"));
        idleUntil(() -> events.contains("media start"));
        player.getAudioTracksClient().setAudioTrackByLanguage("es");
        player.getTextTracksClient().setTextTrackByLanguage("en");
        player.getRenditionsClient().setRenditionByIndex(0);
        player.getPlayerView().pause();
        idleUntil(() -> events.contains("pause"));
        player.getPlayerView().seek(1000);
        idleUntil(() -> events.contains("seek"));
        // The seek to 1000 ms must land within 100 ms either side.
        assertTrue(Math.abs(player.asMediaPlayerControl().getCurrentPosition() - 1000) < 100);
        // containsAll ignores order and extra entries. Expected are two audio tracks and one text
        // track on offer, switches to es audio and en text, and a 160-wide rendition after
        // choosing index 0.
        assertTrue(tracks.toString(), tracks.containsAll(List.of("audio 2", "text 1", "audio es", "text en", "rendition 160")));
        assertTrue(errors.toString(), errors.isEmpty());
        player.getLifecycle().destroy();
    }

    @Test
    public void followsALiveRelease() throws Exception {
        Player player = player(EXOPLAYER);
        player.getPlayerSettings().setMinimumDVRWindow(1000); // the stub's window is shorter than the default
        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/nd-101"));
        idleUntil(() -> events.contains("media start"));

        // The live view of the player, separate from the media control used for DVR seeks below.
        LiveMediaPlayerControl live = player.asLiveMediaPlayerControl();
        assertTrue(live.isLive());
        // Live position counts back from the live edge, so it must be zero or negative.
        assertTrue(String.valueOf(live.getLiveCurrentPosition()), live.getLiveCurrentPosition() <= 0);
        // A DVR seek goes through the media control: its duration is the seekable live window
        // (the stub's last three one-second segments), its positions count back from the live edge.
        MediaController.MediaPlayerControl dvr = player.asMediaPlayerControl();
        // The window can take time to fill, so the test waits for it to reach 3000 ms before
        // seeking.
        idleUntil(() -> dvr.getDuration() == 3000);
        // -2500 is 2.5 seconds behind the live edge, inside the 3-second window.
        dvr.seekTo(-2500);
        idleUntil(() -> events.contains("seek"));
        assertTrue(errors.toString(), errors.isEmpty());
        player.getLifecycle().destroy();
    }

    /** The shown view of the class under the view, or null. */
    private static View shown(View view, Class<? extends View> type) {
        // Depth-first search: a view that is of the class and visible wins; otherwise children are
        // searched in order and the first match is returned. A matching view that is not visible
        // is skipped, but its children are still searched.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
