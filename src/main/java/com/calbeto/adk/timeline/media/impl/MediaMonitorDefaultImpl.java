/*
 * Watches one playback at a time with a java.util.Timer task that polls position and duration from
 * HasCurrentPosition and reports status changes to HasMonitorHandler. Between ticks the task keeps
 * the last position, the last duration, a pending seek target and whether START has been sent.
 * Seek values arrive through the SeekHandler callback. The StartRegistration returned by start
 * stops the timer.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.timeline.media.api.MediaMonitor;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaMonitorDefaultImpl implements MediaMonitor {
    /**
     * Milliseconds between task runs, passed to Timer.schedule.
     */
    public static final int TIMER_PERIOD = 84;

    /**
     * For non-live media, the position must move more than this many milliseconds past the start
     * or seek point before START or PLAYING is reported.
     */
    private static final int DELTA = 100;
    private final MediaTimer mediaTimer;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private HasPlaybackStatusHandler hasPlaybackStatusHandler;

    public MediaMonitorDefaultImpl(HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this(new MediaTimerDefaultImpl());
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
    }

    /**
     * The public constructor supplies MediaTimerDefaultImpl here.
     */
    MediaMonitorDefaultImpl(MediaTimer mediaTimer) {
        this.mediaTimer = mediaTimer;
    }

    public StartRegistration start(HasCurrentPosition hasCurrentPosition, HasMonitorHandler hasMonitorHandler,
                                   SeekHandler hasSeekHandler, int realStartPosition, int startPosition, int endPosition, boolean isLiveMedia) {

        // The argument named startPosition becomes the task's loadOffset; each call makes a
        // separate task and timer.
        return mediaTimer.start(new TimerTaskDefaultImpl(hasCurrentPosition, hasMonitorHandler, hasSeekHandler,
                realStartPosition, startPosition, endPosition, isLiveMedia, this));
    }


    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        for (HandlerRegistration handlerRegistration : handlerRegistrations) {
            handlerRegistration.removeHandler();
        }
    }

    private static class TimerTaskDefaultImpl extends TimerTask {
        private final HasCurrentPosition hasCurrentPosition;
        private final HasMonitorHandler hasMonitorHandler;
        private final MediaMonitorDefaultImpl mediaMonitorDefault;

        private final int startPosition;
        private final int realStartPosition;
        private final int loadOffset;
        private final int endPosition;
        private final boolean isLive;
        private int lastCurrentPosition;
        private int lastSeekPosition = -1;
        private int lastDuration = -1;
        private boolean started = false;

        private TimerTaskDefaultImpl(HasCurrentPosition hasCurrentPosition,
                                     HasMonitorHandler hasMonitorHandler,
                                     SeekHandler hasSeekHandler,
                                     int realStartPosition,
                                     int loadOffset,
                                     int endPosition, boolean isLive, MediaMonitorDefaultImpl mediaMonitorDefault) {
            this.hasCurrentPosition = hasCurrentPosition;
            this.hasMonitorHandler = hasMonitorHandler;
            this.realStartPosition = realStartPosition;
            this.isLive = isLive;
            this.mediaMonitorDefault = mediaMonitorDefault;
            // E.g. real start 10000 plus load offset 2000 gives 12000; lastCurrentPosition starts
            // there, so the first tick compares against it.
            this.startPosition = realStartPosition + loadOffset;
            this.loadOffset = loadOffset;
            this.endPosition = endPosition;
            lastCurrentPosition = startPosition;

            // Stores each seek target so later ticks wait for playback to move past it.
            hasSeekHandler.setHandler(new SeekHandler.Handler() {
                @Override
                public void onSeek(int seekValue) {
                    lastSeekPosition = seekValue;
                }
            });
        }


        @Override
        public void run() {
            hasMonitorHandler.handler(Status.HEARTBEAT);

            // A live position of Integer.MAX_VALUE - 1 means completion; cancel() stops only this
            // task.
            boolean isCompleted = hasCurrentPosition.isLive() && hasCurrentPosition.getLiveCurrentPosition() == Integer.MAX_VALUE - 1;
            if (isCompleted) {
                hasMonitorHandler.handler(Status.COMPLETE);
                cancel();
                return;
            }

            int duration = hasCurrentPosition.getDuration();
            int currentPosition = hasCurrentPosition.getCurrentPosition();

            // With an end of Integer.MAX_VALUE - 1, any change to a real duration, including the
            // first tick (lastDuration starts at -1), triggers DURATION_ADJUST; otherwise only
            // changes after the first tick do.
            if (endPosition == Integer.MAX_VALUE - 1 && duration != Integer.MAX_VALUE - 1 && lastDuration != duration) {
                hasMonitorHandler.handler(Status.DURATION_ADJUST);
            } else if (lastDuration != -1 && lastDuration != duration) {
                hasMonitorHandler.handler(Status.DURATION_ADJUST);
            }

            // A negative endPosition turns off this check.
            if (endPosition >= 0 && currentPosition >= endPosition) {
                hasMonitorHandler.handler(Status.COMPLETE);
                cancel();
                return;
            }


            if (!started) {

                // Live playback starts on any position change; LIVE_SWITCH comes first when the
                // media was not created as live.
                if (hasCurrentPosition.isLive()) {
                    if (currentPosition != lastCurrentPosition) {
                        started = true;
                        if (!isLive) {
                            hasMonitorHandler.handler(Status.LIVE_SWITCH);
                        }
                        hasMonitorHandler.handler(Status.START);
                    }
                } else {
                    if (!hasCurrentPosition.isPausing()) {
                        // E.g. start 12000 and position 12150 gives 150 > DELTA, so START is sent,
                        // and PLAYING follows in the same tick because 12150 exceeds 12000.
                        if (currentPosition - startPosition > DELTA) {
                            started = true;
                            hasMonitorHandler.handler(Status.START);
                        }
                    } else {
                        // while pausing, start once the start position is reached and buffering is done
                        if (currentPosition >= startPosition && !hasCurrentPosition.isBuffering()) {
                            started = true;
                            hasMonitorHandler.handler(Status.START);
                        }
                    }
                }
            }

            if (started) {
                // E.g. real start 10000, seek 5000 and position 15200 give a delta of 200, so
                // PLAYING is sent once buffering ends; live media skips the distance check.
                if (lastSeekPosition != -1) {
                    int delta = currentPosition - lastSeekPosition - realStartPosition;
                    if ((!hasCurrentPosition.isLive() && delta > DELTA) || hasCurrentPosition.isLive()) {
                        if (!hasCurrentPosition.isBuffering()) {
                            lastSeekPosition = -1;
                            hasMonitorHandler.handler(Status.PLAYING);
                        }
                    }
                    // An unchanged position is reported as STALLING, even while a seek is pending.
                    if (currentPosition == lastCurrentPosition) {
                        hasMonitorHandler.handler(Status.STALLING);
                    }
                } else {
                    if (currentPosition > lastCurrentPosition) {
                        hasMonitorHandler.handler(Status.PLAYING);
                    }
                    if (currentPosition == lastCurrentPosition) {
                        hasMonitorHandler.handler(Status.STALLING);
                    }
                }
            }
            // Not updated on ticks that complete, since those cancel the task.
            lastCurrentPosition = currentPosition;
            lastDuration = duration;
        }
    }

    /**
     * Each start makes its own Timer, which runs the task at once and then every TIMER_PERIOD ms
     * after each run.
     */
    private static class MediaTimerDefaultImpl implements MediaTimer {

        @Override
        public StartRegistration start(TimerTask timerTask) {

            final Timer timer = new Timer();

            timer.schedule(timerTask, 0, TIMER_PERIOD);

            return new StartRegistration() {
                private boolean canceled = false;

                @Override
                public synchronized void stop() {
                    if (!canceled) {
                        timer.purge();
                        timer.cancel();
                    }
                    canceled = true;
                }
            };

        }
    }

    /**
     * Lets the package-private constructor replace how tasks are scheduled.
     */
    public interface MediaTimer {
        StartRegistration start(TimerTask timerTask);
    }
}
