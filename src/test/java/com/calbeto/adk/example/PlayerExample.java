/*
 * Plays one release through a default Player and prints each lifecycle event, with no assertions.
 * Listeners for errors and for release and media events are added before playReleaseUrl. The test
 * thread then alternates real sleeps with advancing the paused main looper until the release ends
 * or an error arrives, and finally destroys the player.
 */
package com.calbeto.adk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calbeto.adk.Player;
import com.calbeto.adk.PlayerError;
import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.adk.player.event.api.data.MediaPlayingEvent;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoPlayerImplementationTest;
import com.cw.stubserver.FeedStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;

/**
 * How an app uses the library: an activity hosts a FrameLayout, a Player is created in it, plays a
 * SMIL release from the stub server and prints its events as they come. Run it with
 * {@code mvn -q test -Dtest=PlayerExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

    /**
     * Volatile because player callbacks set it while the loop on the test thread reads it. Either
     * an error or release end sets it, so one failure stops the wait.
     */
    private volatile boolean ended;

    @Test
    public void playsAReleaseAndPrintsItsEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // Robolectric has no video decoders: register the stand-ins the kernel's test uses, as a device would have its own.
        ExoPlayerImplementationTest.passThroughDecoders();
        // With no kernel given, the Player builds its own, which is why the decoders are
        // registered first.
        Player player = new Player(frame);

        player.addErrorListener(new Player.ErrorListener() {
            @Override
            public void onError(PlayerError error) {
                System.out.println("error: " + error.getMessage());
                // Marking the run finished on error stops the wait instead of idling the full
                // time.
                ended = true;
            }
        });
        player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(), new PlayerEventListener<ReleaseStartEvent>() {
            @Override
            public void onPlayerEvent(ReleaseStartEvent event) {
                // Reads the first base clip's title, so this listener expects the playlist to hold
                // at least one base clip.
                System.out.println("release start: " + event.getPlaylist().getBaseClips().get(0).getTitle());
            }
        });
        player.asEventDispatcher().addEventListener(MediaStartEvent.getType(), new PlayerEventListener<MediaStartEvent>() {
            @Override
            public void onPlayerEvent(MediaStartEvent event) {
                System.out.println("media start: " + event.getClip().getTitle());
            }
        });
        player.asEventDispatcher().addEventListener(MediaPlayingEvent.getType(), new PlayerEventListener<MediaPlayingEvent>() {
            @Override
            public void onPlayerEvent(MediaPlayingEvent event) {
                // Prints the event's current time and duration, as milliseconds.
                System.out.println("time update: " + event.getTimeInfo().getCurrentTime() + " of " + event.getTimeInfo().getDuration() + " ms");
            }
        });
        player.asEventDispatcher().addEventListener(MediaEndEvent.getType(), new PlayerEventListener<MediaEndEvent>() {
            @Override
            public void onPlayerEvent(MediaEndEvent event) {
                System.out.println("media end: " + event.getClip().getTitle());
            }
        });
        player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(), new PlayerEventListener<ReleaseEndEvent>() {
            @Override
            public void onPlayerEvent(ReleaseEndEvent event) {
                System.out.println("release end");
                // Release end is the normal way out of the wait loop below.
                ended = true;
            }
        });

        player.playReleaseUrl(new URL(FeedStubServer.start() + "/smil/hl-101"));
        // Robolectric's main looper is paused: let it run until the release ends.
        for (int i = 0; i < 1000 && !ended; i++) {
            Thread.sleep(10);
            // At most 1000 rounds of 10 ms, about 10 seconds. The loop leaves early once ended is
            // set, and if it never is, the test still passes because nothing is asserted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Destroy runs whether the release ended, failed or the loop ran out.
        player.getLifecycle().destroy();
    }
}
