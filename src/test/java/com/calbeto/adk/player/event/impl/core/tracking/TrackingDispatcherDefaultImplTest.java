/*
 * Checks TrackingDispatcherDefaultImpl. It listens to timeline statuses through the PlayerState
 * stub and to pause changes through the PauseHandler stub. It fires a tracking event per URL, and
 * its listener records the URL's tail in fired. The beacon is also sent to FeedStubServer, whose
 * recorded hits are polled, since they arrive after the event. The metrics stub always reports
 * playing, and a fresh HasValueChangeHandlersTrait factory is supplied. clip() builds a 60 s clip
 * whose trackingURLs value, with its base placeholder replaced by the stub server's address, is
 * parsed by TrackingManager. The lifecycle of the dispatcher holds beacons back while paused.
 */
package com.calbeto.adk.player.event.impl.core.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.TrackingUrlFiredEvent;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.metrics.PlaybackMetrics;
import com.calbeto.pdk.renderer.processes.managers.TrackingManager;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.cw.stubserver.FeedStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingDispatcherDefaultImplTest {
    private final HasValueChangeHandlers<PlayerStateStatusTimeline> timeline = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PauseStateChange> pauses = new HasValueChangeHandlersTrait<>();
    private final List<String> fired = new ArrayList<>();
    /**
     * The greedy pattern strips everything up to the last "/track/", so a URL ending in
     * track/c/start is recorded as c/start.
     */
    private final TrackingDispatcherDefaultImpl tracking = new TrackingDispatcherDefaultImpl(
            event -> fired.add(((TrackingUrlFiredEvent) event).getTrackingUrl().URL.replaceAll(".*/track/", "")),
            () -> playing(), playerState(), pauseHandler(), HasValueChangeHandlersTrait::new);
    /**
     * The release shared by all status events; clip() adds each clip and base clip to it.
     */
    private final Playlist release = new Playlist();

    @Test
    public void trackingUrlsFireAtTheirEventPercentageAndMillisecondTriggers() throws Exception {
        // Triggers are the start and pause events, 25% and 75% of the clip, and 10000 ms.
        Clip clip = clip("start;{base}/track/c/start,pause;{base}/track/c/pause,25%;{base}/track/c/quarter,"
                + "10000;{base}/track/c/ten-seconds,75%;{base}/track/c/three-quarters");
        status(PlayerStateStatusTimeline.State.RELEASE_START, null, null);
        status(PlayerStateStatusTimeline.State.MEDIA_START, clip, null);
        pauses.fireEvent(new ValueChangeEvent<>(new PauseStateChange(PauseStateChange.State.PAUSE, clip)));
        List<String> atNineSeconds = null;
        // Steps of 500 ms from 0 to 30000, which is 61 playing statuses.
        for (int position = 0; position <= 30000; position += 500) {
            status(PlayerStateStatusTimeline.State.MEDIA_PLAYING, clip, time(position));
            // The snapshot at 9500 shows the 10000 ms trigger had not fired yet.
            if (position == 9500) atNineSeconds = new ArrayList<>(fired);
        }

        assertEquals(Arrays.asList("c/start", "c/pause"), atNineSeconds);
        // The 10000 ms trigger fires at position 10000, before 25% of 60000 = 15000. The 75%
        // trigger at 45000 lies beyond 30000 and never fires.
        assertEquals(Arrays.asList("c/start", "c/pause", "c/ten-seconds", "c/quarter"), fired);
        // each beacon reaches the tracking server once, with the cache-buster and source added
        waitForHits("/track/c/start?ord=", "/track/c/pause?ord=", "/track/c/ten-seconds?ord=", "/track/c/quarter?ord=");
        // Many positions lie past 15000, yet the quarter beacon reaches the server exactly once.
        assertEquals(1, FeedStubServer.trackedHits().stream().filter(hit -> hit.startsWith("/track/c/quarter?")).count());
        // The hit shows a numeric ord and a fixed source parameter added after the path.
        assertTrue(FeedStubServer.trackedHits().stream().anyMatch(hit -> hit.matches("/track/c/start\\?ord=\\d+&source=tp-adk-android")));
    }

    @Test
    public void beaconsOfAPausedPlayerAreSentOnResume() throws Exception {
        Clip clip = clip("start;{base}/track/paused/start");
        // Pausing the lifecycle before any status means the start beacon is held back.
        tracking.getLifecycle().onPause();
        status(PlayerStateStatusTimeline.State.RELEASE_START, null, null);
        status(PlayerStateStatusTimeline.State.MEDIA_START, clip, null);

        // Gives a held beacon 300 ms in which it could wrongly arrive.
        Thread.sleep(300);
        assertTrue(FeedStubServer.trackedHits().stream().noneMatch(hit -> hit.startsWith("/track/paused/")));
        tracking.getLifecycle().onResume();
        waitForHits("/track/paused/start?");
    }

    @Test
    public void contentVideoViewsFireAfterFiveSecondsOfContent() throws Exception {
        // The base is of the form scheme, host and port. The first replace strips the scheme and
        // port to leave the host, and the greedy second one keeps only the port.
        String base = FeedStubServer.start();
        // the video-view host is reached through the stub server, set as this JVM's HTTP proxy
        System.setProperty("http.proxyHost", base.replaceAll("http://|:\\d+", ""));
        System.setProperty("http.proxyPort", base.replaceAll(".*:", ""));
        try {
            // A video-view URL whose first beacon goes out at start with init=1.
            Clip clip = clip("start;http://vv.fwmrm.net/track/vv?cn=videoView&init=1");
            status(PlayerStateStatusTimeline.State.RELEASE_START, null, null);
            status(PlayerStateStatusTimeline.State.MEDIA_START, clip, null);
            // Steps of 250 ms up to 6000 carry the clip past five seconds of content.
            for (int position = 0; position <= 6000; position += 250) {
                status(PlayerStateStatusTimeline.State.MEDIA_PLAYING, clip, time(position));
            }

            // The second video-view beacon is derived from the first, with init=0 and ct=5.
            assertEquals(Arrays.asList("vv?cn=videoView&init=1", "vv?cn=videoView&init=0&ct=5"), fired);
            // Through the proxy, the hit is recorded with its absolute URL, and ord is appended.
            waitForHits("http://vv.fwmrm.net/track/vv?cn=videoView&init=0&ct=5&ord=");
        } finally {
            // Cleared in finally so that later requests in this JVM do not go through the stub
            // server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** A 60 s content clip of the release, its tracking URLs parsed from the release's trackingURLs value. */
    private Clip clip(String trackingUrls) throws Exception {
        BaseClip base = new BaseClip();
        // The placeholder becomes the stub server's address, so beacons reach it.
        base.getRawData().trackingURLs = trackingUrls.replace("{base}", FeedStubServer.start());
        Clip clip = new Clip();
        clip.setBaseClip(base);
        // The 60000 ms length is what percentage triggers are measured against.
        clip.setLength(60000);
        // Turns the raw trackingURLs value into the clip's tracking URLs; without it the clip
        // would have none.
        new TrackingManager().processBaseClip(clip);
        release.getBaseClips().add(base);
        release.addClip(clip);
        return clip;
    }

    /**
     * Clip time and aggregate time are equal, as for a single-clip release, with the same 60000 ms
     * duration.
     */
    private static TimeInfo time(int position) {
        TimeInfo time = new TimeInfo();
        time.setCurrentTime(position);
        time.setCurrentTimeAggregate(position);
        time.setDuration(60000);
        return time;
    }

    private void status(PlayerStateStatusTimeline.State state, Clip clip, TimeInfo time) {
        timeline.fireEvent(new ValueChangeEvent<>(new PlayerStateStatusTimeline(state, release, clip, time)));
    }

    /**
     * One 10 s deadline covers all prefixes. Each prefix is polled every 20 ms, and hits may
     * arrive in any order.
     */
    private static void waitForHits(String... prefixes) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        for (String prefix : prefixes) {
            while (FeedStubServer.trackedHits().stream().noneMatch(hit -> hit.startsWith(prefix))) {
                assertTrue("no beacon " + prefix, System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
        }
    }

    /**
     * Only the timeline handler is wired; the status handler is null and input does nothing.
     */
    private PlayerState playerState() {
        return new PlayerState() {
            public void input(Action action, PlayerStateData data) {
            }

            public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler() {
                return null;
            }

            public HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusTimelineHandler() {
                return timeline;
            }
        };
    }

    /**
     * Supplies the pause events trait; its lifecycle is null.
     */
    private PauseHandler pauseHandler() {
        return new PauseHandler() {
            public HasValueChangeHandlers<PauseStateChange> getStateChangeHandlers() {
                return pauses;
            }

            public Lifecycle getLifecycle() {
                return null;
            }
        };
    }

    /**
     * Always playing at position 0 of 60000 ms, not live.
     */
    private static PlaybackMetrics playing() {
        return new PlaybackMetrics() {
            public int getDuration() { return 60000; }
            public int getCurrentPosition() { return 0; }
            public boolean isPlaying() { return true; }
            public int getBufferPercentage() { return 100; }
            public boolean canPause() { return true; }
            public boolean canSeekBackward() { return true; }
            public boolean canSeekForward() { return true; }
            public boolean isLive() { return false; }
            public long getLiveCurrentPosition() { return 0; }
        };
    }
}
