/*
 * Reports a frozen playback position while paused and the live one while playing. pause() takes a
 * snapshot from the position supplier, and getCurrentPosition returns that snapshot in the PAUSING
 * state. The object starts in PAUSING with -1, and load() returns it there, so the position reads
 * -1 until start or seek. The default supplier also returns -1 until setHasCurrentPosition is
 * called. Every method is synchronized on the instance.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

public class ExoPauseNormalizer {
    private State state;
    /**
     * -1 means no snapshot has been taken.
     */
    private int pauseCurrentPosition;

    public interface HasCurrentPosition {
        int getCurrentPosition();
    }

    private HasCurrentPosition hasCurrentPosition;

    private enum State {
        PLAYING,
        PAUSING
    }


    public ExoPauseNormalizer() {
        hasCurrentPosition = new HasCurrentPosition() {
            @Override
            public int getCurrentPosition() {
                return -1;
            }
        };
        this.state = State.PAUSING;
        this.pauseCurrentPosition = -1;
    }

    /**
     * A seek switches to PLAYING, so later reads come from the live supplier even if playback is
     * still paused.
     */
    public synchronized void seek() {
        state = State.PLAYING;
        pauseCurrentPosition = -1;
    }

    public synchronized void pause() {
        state = State.PAUSING;
        // For example, pausing at 5000 ms makes every read return 5000 until start or seek.
        pauseCurrentPosition = hasCurrentPosition.getCurrentPosition();
    }

    public synchronized void start() {
        state = State.PLAYING;
    }

    public synchronized void load() {
        state = State.PAUSING;
        pauseCurrentPosition = -1;
    }

    public synchronized int getCurrentPosition() {
        switch (state) {
            case PAUSING:
                return pauseCurrentPosition;
        }
        return hasCurrentPosition.getCurrentPosition();
    }

    public synchronized void setHasCurrentPosition(HasCurrentPosition hasCurrentPosition) {
        this.hasCurrentPosition = hasCurrentPosition;
    }
}
