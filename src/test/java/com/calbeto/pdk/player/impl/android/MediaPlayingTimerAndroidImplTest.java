/*
 * Runs the timer on Robolectric's main looper and counts status-change events as simulated time
 * passes. The counts imply one tick every 250 ms, only while playing: 4 ticks in 1000 ms and 2 in
 * 500 ms. Pausing stops the ticks, and after destroy even play produces none.
 */
package com.calbeto.pdk.player.impl.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayingTimerAndroidImplTest {

    @Test
    public void ticksWhilePlayingOnlyAndStopsForGoodOnDestroy() {
        MediaPlayingTimerAndroidImpl timer = new MediaPlayingTimerAndroidImpl();
        AtomicInteger ticks = new AtomicInteger();
        timer.getStatusChangeHandler().addValueChangeHandler(event -> ticks.incrementAndGet());

        passMillis(1000);
        // Before play, a full second passes with no ticks.
        assertEquals(0, ticks.get());

        timer.play();
        passMillis(1000);
        assertEquals(4, ticks.get());

        timer.pause();
        passMillis(1000);
        assertEquals(4, ticks.get());

        timer.play();
        passMillis(500);
        // Resuming after the pause adds 2 ticks in 500 ms, bringing the total from 4 to 6.
        assertEquals(6, ticks.get());

        timer.getLifecycle().destroy();
        timer.play();
        passMillis(1000);
        assertEquals(6, ticks.get());
    }

    private static void passMillis(long millis) {
        // idleFor moves the paused looper's clock forward and runs every message that falls due,
        // so the timer's delayed ticks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
