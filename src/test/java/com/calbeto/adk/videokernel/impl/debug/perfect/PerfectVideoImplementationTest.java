/*
 * Drives a simulated video implementation through load, play, pause, seek and playing to the end,
 * and watches it through its playback-status handlers and its MediaPlayerControl view. Listeners
 * count prepared and completion events and record the isFromNative flag of each seek-complete
 * event in arrival order. While playing, the position advances in real time, so the test polls
 * with sleeps instead of stepping a looper.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PerfectVideoImplementationTest {

    @Test
    public void simulatesLoadPlayPauseSeekAndEnd() throws Exception {
        PerfectVideoImplementation video = new PerfectVideoImplementation(
                new RelativeLayout(RuntimeEnvironment.getApplication()), 100, 0);
        HasPlaybackStatusHandler handler = video.asPlaybackStatusHandler();
        AtomicInteger prepared = new AtomicInteger();
        AtomicInteger completions = new AtomicInteger();
        // A copy-on-write list, so the event callback can append from whichever thread fires it
        // while the test thread reads, with no locking.
        List<Boolean> seekCompletes = new CopyOnWriteArrayList<>();
        handler.getOnPreparedHandler().addValueChangeHandler((ValueChangeHandler<PlaybackPrepared>) e -> prepared.incrementAndGet());
        handler.getOnCompletionHandler().addValueChangeHandler((ValueChangeHandler<PlaybackCompletion>) e -> completions.incrementAndGet());
        handler.getOnSeekCompleteHandler().addValueChangeHandler(
                (ValueChangeHandler<PlaybackSeekComplete>) e -> seekCompletes.add(e.getValue().isFromNative()));
        MediaController.MediaPlayerControl control = video.asMediaPlayerControl();

        video.loadMedia(new URL("http://localhost/media/hls/hl-101/index.m3u8"), null);
        // After this one timer update of 1000, the test expects exactly one prepared event and a
        // duration that matches the 1000 passed here.
        video.asTimerUpdater().update(1000);
        assertEquals(1, prepared.get());
        assertEquals(1000, control.getDuration());

        control.start();
        // Playback has to move the position past 200 first, so the pause below has a nonzero
        // position to hold.
        waitUntil(() -> video.asRawMetrics().getCurrentPosition() > 200);
        control.pause();
        int paused = control.getCurrentPosition();
        // The 150 ms sleep is longer than the real-time ticks; if pause did not stop the clock,
        // the position would move and the next assert would fail.
        Thread.sleep(150);
        assertEquals(paused, control.getCurrentPosition());

        control.seekTo(500);
        // The assert comes right after seekTo, so the seek-complete event must fire synchronously,
        // with isFromNative true.
        assertEquals(List.of(true), seekCompletes);
        assertEquals(500, control.getCurrentPosition());

        control.start();
        waitUntil(() -> completions.get() == 1);
        // Playing to the end adds a second seek-complete, this time with isFromNative false, after
        // the one from the explicit seek.
        assertEquals(List.of(true, false), seekCompletes);
        assertEquals(1000, control.getCurrentPosition());
        assertFalse(control.isPlaying());
        // Destroying the lifecycle ends the simulation, so no background ticking outlives the
        // test.
        video.getLifecycle().destroy();
    }

    /**
     * Polls the condition up to 500 times, 10 ms apart, which is about 5 seconds. The final assert
     * reports a timeout as a failure and does not return silently.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
