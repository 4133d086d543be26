package com.calbeto.adk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.calbeto.adk.player.event.api.data.*;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.debug.perfect.PerfectVideoImplementation;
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

    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final List<PlayerError> errors = new CopyOnWriteArrayList<PlayerError>();
    private FrameLayout frame;

    private Player player(VideoImplementationFactory kernel) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        Player player = new Player(frame, kernel.create(frame));
        player.addErrorListener(new Player.ErrorListener() {
            @Override
            public void onError(PlayerError error) {
                errors.add(error);
            }
        });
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

    private <E> void listen(Player player, PlayerEvent.Type<PlayerEventListener<E>> type, final String name) {
        player.asEventDispatcher().addEventListener(type, new PlayerEventListener<E>() {
            @Override
            public void onPlayerEvent(E event) {
                if (!name.equals("time update") || !events.contains(name)) events.add(name);
            }
        });
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }

    interface VideoImplementationFactory {
        VideoImplementation create(FrameLayout frame);
    }

    private static final VideoImplementationFactory PERFECT = new VideoImplementationFactory() {
        @Override
        public VideoImplementation create(FrameLayout frame) {
            return new PerfectVideoImplementation(frame, 10, 10);
        }
    };

    @Test
    public void playsASmilReleaseAndTellsItsListeners() throws Exception {
        Player player = player(PERFECT);
        URL release = new URL(FeedStubServer.start() + "/smil/hl-trailer");

        player.playReleaseUrl(release);
        idleUntil(() -> events.contains("release end"));

        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(List.of("release start", "media start", "time update", "media end", "release end"), events);
        assertEquals(release.getHost(), player.getMpxDomain());
        assertTrue(player.getVersion(), player.getVersion().matches("ADK \\S+"));
        player.getLifecycle().destroy();
    }
}
