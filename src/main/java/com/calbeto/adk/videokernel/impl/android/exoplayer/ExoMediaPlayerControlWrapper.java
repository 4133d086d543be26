/*
 * Wraps a MediaPlayerControl that is set later and adds logging, pause handling, seek routing and
 * live-stream queries. Until setMediaPlayerControl is called, each control method logs a warning
 * and returns a default of -1 or false. start and pause also tell the ExoPauseNormalizer and fire
 * a PlaybackInfo event with PLAYING or PAUSING through the status handler. Position reads go
 * through the normalizer, which reads from the SeekProxyMonitor, and seeks go to that monitor.
 * Live queries use the DemoPlayer given to setDemoPlayer.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.ExoPauseNormalizer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.SeekProxyMonitor;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

public class ExoMediaPlayerControlWrapper implements MediaController.MediaPlayerControl, LiveMediaPlayerControl, Lifecycle {


    private final ExoPauseNormalizer exoPauseNormalizer = new ExoPauseNormalizer();
    private MediaController.MediaPlayerControl control;
    private HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler;
    private SeekProxyMonitor seek;
    private boolean ended = false;
    /**
     * Integer.MAX_VALUE until setState is called; this class only stores and returns it.
     */
    private int state = Integer.MAX_VALUE;
    private DemoPlayer demoPlayer;

    public ExoMediaPlayerControlWrapper(HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler) {
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
        this.seek = new SeekProxyMonitor(hasPlaybackStatusHandler);
    }

    public void setMediaPlayerControl(MediaController.MediaPlayerControl control) {
        this.control = control;
        // The monitor gets the new control and this wrapper as its live control before reset, so a
        // replaced control also starts from a reset monitor.
        seek.setControl(control);
        seek.setLiveControl(this);
        seek.reset();
        // Links the normalizer to the seek monitor, so getCurrentPosition reads normalizer, then
        // monitor, then control.
        exoPauseNormalizer.setHasCurrentPosition(new ExoPauseNormalizer.HasCurrentPosition() {
            @Override
            public int getCurrentPosition() {
                return seek.getCurrentPosition();
            }
        });
    }

    public void setDemoPlayer(DemoPlayer player) {
        this.demoPlayer = player;
        seek.setDemoPlayer(demoPlayer);
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    @Override
    public void start() {
        logCalled("start");
        // The normalizer is told before the null check, so it sees the start even when no control
        // is set.
        exoPauseNormalizer.start();
        if (control != null) {
            control.start();
            // The event's duration comes from getDuration, so it is -1 when the control reports
            // none and that call is logged as well.
            hasPlaybackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(
                    new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PLAYING)));

        } else {
            logIgnoring("start");
        }
    }

    public void pause() {
        logCalled("pause");
        exoPauseNormalizer.pause();
        if (control != null) {
            control.pause();
            hasPlaybackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(
                    new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PAUSING)));

        } else {
            logIgnoring("pause");
        }
    }

    @Override
    public int getDuration() {
        int duration = -1;
        if (control != null) {
            duration = control.getDuration();
        } else {
            logIgnoring("getDuration");
        }
        logCalled("getDuration", duration, LogLevel.DEBUG);
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = -1;
        if (control != null) {
            // Read through the normalizer instead of the control, so pauses and seeks it tracks
            // shape the reported position.
            currentPosition = exoPauseNormalizer.getCurrentPosition();
        } else {
            logIgnoring("getCurrentPosition");
        }
        logCalled("getCurrentPosition", currentPosition, LogLevel.DEBUG);
        return currentPosition;
    }

    @Override
    public void seekTo(int i) {
        logCalled("seekTo " + i);
        // As in start and pause, the normalizer hears of the seek even when the control is null
        // and the seek is skipped.
        exoPauseNormalizer.seek();
        if (control != null) {
            seek.seekTo(i);
        } else {
            logIgnoring("seekTo");
        }
    }

    @Override
    public void dvrSeekTo(long i) {
        logCalled("liveSeekTo " + i);
        exoPauseNormalizer.seek();
        if (control != null) {
            // intValue keeps only the low 32 bits, so a position above Integer.MAX_VALUE wraps;
            // for example 4294967301 becomes 5.
            seek.liveSeekTo(new Long(i).intValue());
        } else {
            logIgnoring("liveSeekTo");
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (control != null) {
            // Once setEnded(true) has been called, this reports false whatever the control says.
            if (!ended) {
                isPlaying = control.isPlaying();
            }
        } else {
            logIgnoring("isPlaying");
        }
        logCalled("isPlaying", isPlaying, LogLevel.DEBUG);
        return isPlaying;
    }

    @Override
    public int getBufferPercentage() {
        int percentage = -1;
        if (control != null) {
            percentage = control.getBufferPercentage();
        } else {
            logIgnoring("getBufferPercentage");
        }
        logCalled("getBufferPercentage", percentage, LogLevel.INFO);
        return percentage;
    }

    @Override
    public boolean canPause() {
        boolean canPause = false;
        if (control != null) {
            canPause = control.canPause();
        } else {
            logIgnoring("canPause");
        }
        logCalled("canPause", canPause, LogLevel.INFO);
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        boolean canSeekBackward = false;
        if (control != null) {
            canSeekBackward = control.canSeekBackward();
        } else {
            logIgnoring("canSeekBackward");
        }
        logCalled("canSeekBackward", canSeekBackward, LogLevel.INFO);
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        boolean canSeekForward = false;
        if (control != null) {
            canSeekForward = control.canSeekForward();
        } else {
            logIgnoring("canSeekForward");
        }
        logCalled("canSeekForward", canSeekForward, LogLevel.INFO);
        return canSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        int audioSessionId = -1;
        if (control != null) {
            audioSessionId = control.getAudioSessionId();
        } else {
            logIgnoring("getAudioSessionId");
        }
        logCalled("getAudioSessionId", audioSessionId, LogLevel.INFO);
        return audioSessionId;
    }

    public void initSeek(final int position) {
        // Goes straight to the monitor, with no check that a control is set.
        seek.initSeek(position);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    public void load() {
        exoPauseNormalizer.load();
    }

    private void logCalled(String methodName) {
        logCalled(methodName, null, LogLevel.INFO);
    }

    private void logCalled(String methodName, Object returnValue, LogLevel logLevel) {
        // A null return value gives only "called"; a boxed false or 0 is non-null and so is
        // printed.
        String message = (returnValue != null) ? methodName + " called and returning " + returnValue.toString() : methodName + " called";
        switch (logLevel) {
            case INFO:
                Debug.get().info(message, this.getClass().getSimpleName());
                break;
            case DEBUG:
                Debug.get().debug(message, this.getClass().getSimpleName());
                break;
        }
    }

    private void logIgnoring(String methodName) {
        Debug.get().warn(methodName + " called but ignoring", this.getClass().getSimpleName());
    }

    @Override
    public void destroy() {
        // Only the seek monitor is torn down; control and demoPlayer are kept.
        this.seek.destroy();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean isLive() {
        // True only when both a control and a DemoPlayer are set and the DemoPlayer reports live.
        if (this.control == null) {
            return false;
        }
        if (this.demoPlayer != null) {
            return this.demoPlayer.isLive();
        }
        return false;
    }

    @Override
    public long getLiveCurrentPosition() {
        // Needs setDemoPlayer to have been called first; with no DemoPlayer this and
        // getBufferDuration throw NullPointerException.
        return this.demoPlayer.getLiveCurrentPosition();
    }

    @Override
    public long getBufferDuration() {
        return this.demoPlayer.getBufferDuration();
    }

    private enum LogLevel {
        INFO,
        DEBUG
    }
}
