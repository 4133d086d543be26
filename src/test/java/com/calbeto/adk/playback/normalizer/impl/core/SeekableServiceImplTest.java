/*
 * Drives SeekableServiceImpl through one scripted sequence. At each step it checks which seeks
 * reach the callback set with setCanSeek, what position is reported, and how many times success
 * fires.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SeekableServiceImplTest {

    @Test
    public void seeksWaitForPlaybackAndBlockingEventsAndOnlyTheLatestIsMade() {
        List<Integer> seeks = Collections.synchronizedList(new ArrayList<Integer>());
        AtomicInteger successes = new AtomicInteger();
        // player positions are one second ahead of the caller's and stay within 1000..61000
        SeekableServiceImpl seekable = new SeekableServiceImpl(() -> 7000, 1000, 1000, 61000, new HasPlayerExceptionListenerTrait());
        seekable.setCanSeek(seeks::add);
        seekable.getSeekSuccessHandler().addValueChangeHandler(event -> successes.incrementAndGet());

        seekable.seekTo(5000);
        seekable.blockingEventStart("ad");
        seekable.playbackStarted();
        seekable.seekTo(30000);
        assertEquals(30000, seekable.getCurrentPosition());
        // The seek to 5000 was replaced by the one to 30000, which waits for the ad to end.
        // Nothing has reached the player yet, but the reported position is already the pending
        // target.
        assertEquals("[]", seeks.toString());

        seekable.blockingEventEnd("ad");
        seekable.seekTo(90000);
        assertEquals(60000, seekable.getCurrentPosition());
        // Ending the ad makes the pending seek: 30000 plus the 1000 offset gives 31000. The seek
        // to 90000 is held while that one runs and is clamped to 61000 on the player side,
        // reported as 60000.
        assertEquals("[31000]", seeks.toString());

        seekable.seekToFinished(31000);
        seekable.seekToFinished(61000);
        // With no seek left, the position comes from the supplier again: 7000 minus 1000 gives
        // 6000.
        assertEquals(6000, seekable.getCurrentPosition());
        assertEquals("[31000, 61000]", seeks.toString());
        // Success fired once, for the last seek, not for the one it superseded.
        assertEquals(1, successes.get());

        seekable.reset();
        assertTrue(seekable.isResetting());
        seekable.seekToFinished(1000);
        assertFalse(seekable.isResetting());
        // reset seeks to the bottom of the range, 1000, and stays resetting until that seek
        // finishes.
        assertEquals("[31000, 61000, 1000]", seeks.toString());
    }
}
