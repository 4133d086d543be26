/*
 * Drives BufferDispatchState with inputs and a clock, and checks the single OUTPUT each input
 * returns. The clock is a lambda that reads the mutable field now, so setting now between inputs
 * moves time forward. The traces show the following. A stall is reported at the first heartbeat at
 * least 500 ms after its alert (300 is too early). It is completed once. It is ignored before
 * media start, during a seek or while paused. A later seek or media end completes a stall that was
 * already reported.
 */
package com.calbeto.adk.player.event.impl.core;

import static org.junit.Assert.assertEquals;

import com.calbeto.adk.player.event.impl.core.BufferDispatchState.INPUT;
import com.calbeto.adk.player.event.impl.core.BufferDispatchState.OUTPUT;

import org.junit.Test;

public class BufferDispatchStateTest {

    /**
     * Read at each call by the clock lambda below; tests only ever raise it.
     */
    private long now = 0;
    private final BufferDispatchState state = new BufferDispatchState(() -> now);

    @Test
    public void aLongStallStartsOnAHeartbeatAndCompletesOnce() {
        assertEquals(OUTPUT.NONE, state.input(INPUT.BUFFER_START_ALERT)); // before the media starts
        state.input(INPUT.MEDIA_START);

        // This alert arrives at time 0.
        state.input(INPUT.BUFFER_START_ALERT);
        now = 300;
        assertEquals(OUTPUT.NONE, state.input(INPUT.HEARTBEAT));
        now = 500;
        // 500 ms after the alert the heartbeat reports the stall; at 300 it had not.
        assertEquals(OUTPUT.BUFFER_START, state.input(INPUT.HEARTBEAT));
        assertEquals(OUTPUT.NONE, state.input(INPUT.HEARTBEAT));
        assertEquals(OUTPUT.BUFFER_COMPLETE, state.input(INPUT.BUFFER_COMPLETE_ALERT));
        // A second complete alert returns NONE, so the completion is reported only once.
        assertEquals(OUTPUT.NONE, state.input(INPUT.BUFFER_COMPLETE_ALERT));
    }

    @Test
    public void aShortStallAndStallsWhileSeekingOrPausedStaySilent() {
        state.input(INPUT.MEDIA_START);
        state.input(INPUT.BUFFER_START_ALERT);
        now = 200;
        // Completing at 200 ms, before any heartbeat reported the stall, stays silent. The
        // heartbeat at 1000 then finds no pending stall.
        assertEquals(OUTPUT.NONE, state.input(INPUT.BUFFER_COMPLETE_ALERT));
        now = 1000;
        assertEquals(OUTPUT.NONE, state.input(INPUT.HEARTBEAT));

        // This alert comes at 1000 and the heartbeat at 2000, well past the threshold, yet the
        // seek keeps it silent.
        state.input(INPUT.MEDIA_SEEK);
        state.input(INPUT.BUFFER_START_ALERT);
        now = 2000;
        assertEquals(OUTPUT.NONE, state.input(INPUT.HEARTBEAT));
        state.input(INPUT.MEDIA_SEEK_COMPLETE);

        state.input(INPUT.MEDIA_PAUSE);
        state.input(INPUT.BUFFER_START_ALERT);
        now = 3000;
        assertEquals(OUTPUT.NONE, state.input(INPUT.HEARTBEAT));
    }

    @Test
    public void aSeekOrTheMediaEndCompletesAReportedStall() {
        state.input(INPUT.MEDIA_START);
        state.input(INPUT.BUFFER_START_ALERT);
        now = 600;
        assertEquals(OUTPUT.BUFFER_START, state.input(INPUT.HEARTBEAT));
        // The seek itself completes the reported stall.
        assertEquals(OUTPUT.BUFFER_COMPLETE, state.input(INPUT.MEDIA_SEEK));

        state.input(INPUT.MEDIA_SEEK_COMPLETE);
        state.input(INPUT.BUFFER_START_ALERT);
        now = 1200;
        assertEquals(OUTPUT.BUFFER_START, state.input(INPUT.HEARTBEAT));
        assertEquals(OUTPUT.BUFFER_COMPLETE, state.input(INPUT.MEDIA_END));
        // The stall already ended with MEDIA_END, so the release end adds nothing.
        assertEquals(OUTPUT.NONE, state.input(INPUT.RELEASE_END_PRE));
    }
}
