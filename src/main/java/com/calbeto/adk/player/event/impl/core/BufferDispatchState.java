/*
 * A state machine with no threads or timers: the caller feeds player inputs and heartbeats and
 * forwards each returned OUTPUT to the customer. Time comes only from the injected CurrentTime, so
 * a pending stall is reported only when a HEARTBEAT arrives; without heartbeats it stays pending.
 * input is synchronized, so inputs from several threads are applied one at a time.
 */
package com.calbeto.adk.player.event.impl.core;

/**
 * Decides when the customer sees buffering. Buffering alerts count only while media plays, and
 * not while it is paused or seeking (loads and seeks have their own events). A stall is reported
 * (BUFFER_START) by the first heartbeat at least BUFFER_START_DELAY_MS after its alert, so short
 * stalls stay silent; every reported start gets exactly one BUFFER_COMPLETE, when the buffer fills,
 * or when a seek, media end or release end cuts it short.
 */
public class BufferDispatchState {

    /**
     * How long a stall must last before it is reported, in milliseconds of CurrentTime.
     */
    static final long BUFFER_START_DELAY_MS = 500;

    /**
     * Clock in milliseconds.
     */
    public interface CurrentTime {
        long getCurrentTime();
    }

    public enum INPUT {
        MEDIA_START,
        MEDIA_END,
        MEDIA_PAUSE,
        MEDIA_UNPAUSE,
        MEDIA_SEEK,
        MEDIA_SEEK_COMPLETE,
        HEARTBEAT,
        BUFFER_START_ALERT,
        BUFFER_COMPLETE_ALERT,
        RELEASE_END_PRE
    }

    public enum OUTPUT {
        NONE,
        BUFFER_START,
        BUFFER_COMPLETE
    }

    private final CurrentTime currentTime;
    private boolean playing = false;
    private boolean paused = false;
    private boolean seeking = false;
    /**
     * Time of the alert of the stall not yet reported; -1 when there is none.
     */
    private long stallStart = -1;
    /**
     * True from a returned BUFFER_START until its BUFFER_COMPLETE; while set, new alerts are
     * ignored, so starts never nest.
     */
    private boolean reported = false;

    public BufferDispatchState(CurrentTime currentTime) {
        this.currentTime = currentTime;
    }

    public synchronized OUTPUT input(INPUT input) {
        switch (input) {
            case MEDIA_START:
                playing = true;
                seeking = false;
                // A new media start closes any stall left from the media before it.
                return finish();
            case MEDIA_END:
            case RELEASE_END_PRE:
                playing = false;
                seeking = false;
                return finish();
            case MEDIA_PAUSE:
                paused = true;
                // Pausing forgets a pending stall but keeps a reported one open; its
                // BUFFER_COMPLETE then comes from a later complete alert, seek, media end or
                // release end.
                stallStart = -1;
                return OUTPUT.NONE;
            case MEDIA_UNPAUSE:
                // A stall dropped at pause is not restored here; a new alert after unpausing is
                // needed.
                paused = false;
                return OUTPUT.NONE;
            case MEDIA_SEEK:
                seeking = true;
                return finish();
            case MEDIA_SEEK_COMPLETE:
                // MEDIA_SEEK already closed any stall, so completing the seek only lets alerts
                // count again.
                seeking = false;
                return OUTPUT.NONE;
            case BUFFER_START_ALERT:
                // Only the first alert of a stall sets the time; repeated alerts keep it, so the
                // delay runs from the first alert.
                if (playing && !paused && !seeking && !reported && stallStart < 0) {
                    stallStart = currentTime.getCurrentTime();
                }
                return OUTPUT.NONE;
            case BUFFER_COMPLETE_ALERT:
                // A complete alert before the delay ran out drops the stall silently, so the
                // customer sees neither start nor complete.
                return finish();
            case HEARTBEAT:
                // Example: alert at 1000, heartbeat at 1300 (300 elapsed, NONE), heartbeat at 1500
                // (500 elapsed, BUFFER_START); a complete alert at 1400 would have cleared it
                // first.
                if (stallStart >= 0 && currentTime.getCurrentTime() - stallStart >= BUFFER_START_DELAY_MS) {
                    stallStart = -1;
                    reported = true;
                    return OUTPUT.BUFFER_START;
                }
                return OUTPUT.NONE;
            default:
                return OUTPUT.NONE;
        }
    }

    /**
     * Drops a stall not yet reported, and completes one that was.
     */
    private OUTPUT finish() {
        stallStart = -1;
        if (reported) {
            reported = false;
            return OUTPUT.BUFFER_COMPLETE;
        }
        return OUTPUT.NONE;
    }
}
