/*
 * Turns player callbacks into status events for the host player. State callbacks update the
 * control wrapper's state and ended flag, and they fire completion and buffering events. Errors
 * are sorted by the exception or its cause into PlaybackError codes, and a format change fires a
 * rendition-switched event. setPlayerControl and setStatusHandler must be called before callbacks
 * arrive, because those paths use both fields without null checks. setUrl sets the url carried in
 * each error and clears the one-shot crypto retry, and startSession sets the zero point for the
 * log timestamps.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.calbeto.adk.texttracks.util.TracksUtil;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.Locale;

public class ExoErrorHandler implements DemoPlayer.Listener {

    /**
     * Compared with the HTTP response code of an InvalidResponseCodeException cause to set the 404
     * flag in the network error.
     */
    public static final int RESPONSE_CODE_NOT_FOUND_404 = 404;
    private static final String TAG = "ExoErrorHandler";
    /**
     * Shared by all instances; the static block fixes it to exactly two fraction digits so log
     * times read as seconds like "1.50".
     */
    private static final NumberFormat TIME_FORMAT = NumberFormat.getInstance(Locale.US);

    private final DemoPlayer player;
    private final SurfaceHolder surfaceHolder;

    /**
     * Stays 0 until startSession runs, so earlier log times count from device boot rather than
     * from the session.
     */
    private long sessionStartTimeMs;

    private String url;
    private HasPlaybackStatusHandlerDefaultImpl statusHandler;

    private ExoMediaPlayerControlWrapper playerControl;

    /**
     * Allows a single in-place recovery from a crypto failure for each url; setUrl resets it.
     */
    private boolean cryptoRetried;

    static {
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
    }

    public ExoErrorHandler(DemoPlayer player, SurfaceHolder surfaceHolder) {
        this.player = player;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(playbackState) + "]");

        // Compared before setState overwrites the stored state; reversing the two lines would make
        // every callback look unchanged.
        boolean playStateChanged = playerControl.getState() != playbackState;
        playerControl.setState(playbackState);

        // Idle and buffering clear the ended flag, so a replay or re-prepare after completion no
        // longer reports ended; ready leaves the flag as it was.
        if (playbackState == ExoPlayer.STATE_IDLE || playbackState == ExoPlayer.STATE_BUFFERING) {
            playerControl.setEnded(false);
        }

        // Fires completion each time an ended state is reported, even when the state did not
        // change, so repeated ended callbacks give repeated completions.
        if(playbackState == ExoPlayer.STATE_ENDED){
            playerControl.setEnded(true);
            statusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<>(new PlaybackCompletion()));
        }

        // Buffering events fire only on a real state change: entering buffering sends true, and
        // any other new state sends false. For example, buffering to ready sends false, and ready
        // to ready with only playWhenReady changed sends nothing.
        if (playStateChanged) {
            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                statusHandler.getOnBufferingUpdateHandler().fireEvent(new ValueChangeEvent<>(new PlaybackBufferingUpdate(true)));
            } else {
                statusHandler.getOnBufferingUpdateHandler().fireEvent(new ValueChangeEvent<>(new PlaybackBufferingUpdate(false)));
            }
        }

    }

    @Override
    public void onVideoInputFormatChanged(Format format, int trackSelectionReason) {
        // TracksUtil builds the rendition from the new format and the selection reason, so each
        // video format switch reaches listeners as one event.
        statusHandler.getOnRenditionSwitchedHandler().fireEvent(new ValueChangeEvent<>(TracksUtil.mediaFormatToRendition(format, trackSelectionReason)));
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
        // Crypto failures are retried in place once per url: the player is re-prepared, the surface
        // reattached and playback resumed. No error event is fired for that retry; a repeated crypto
        // failure is reported as a generic error. The test is on the cause, not on e itself.
        if (e.getCause() instanceof MediaCodec.CryptoException && !cryptoRetried) {
            cryptoRetried = true;
            player.prepare();
            player.setSurface(surfaceHolder.getSurface());
            player.setPlayWhenReady(true);
        } else if (e instanceof UnsupportedDrmException) {
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(2, 0, url)));
        } else if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException || e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
            // Only an HTTP 404 sets subcode 1. Other response codes, socket timeouts and unknown
            // hosts all use -1. For example, a 503 gives PlaybackError(4, -1, url).
            boolean is404 = false;
            if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                is404 = ((HttpDataSource.InvalidResponseCodeException)e.getCause()).responseCode == RESPONSE_CODE_NOT_FOUND_404;
            }
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(4, is404 ? 1 : -1, url)));
        } else if (e.getCause() instanceof BehindLiveWindowException) {
            // Falling behind the live window uses code 8.
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(8, 0, url)));
        } else if (e.getCause() instanceof IllegalStateException && e.getCause().getMessage() != null && e.getCause().getMessage().contains("DrmSessionManager") &&
                Util.SDK_INT < 19) {
            // On SDK levels below 19, an IllegalStateException whose message mentions
            // DrmSessionManager is reported with the same code 2 as an unsupported DRM scheme. A
            // null message skips this branch.
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(2, 0, url)));
        } else {
            // Catch-all code 0, which also covers a second crypto failure once the retry has been
            // used.
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0, url)));
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
    }

    // Misc private methods.

    private String getSessionTimeString() {
        // Uses elapsedRealtime, which keeps counting during deep sleep and ignores wall-clock
        // changes, so the gaps between logs stay steady.
        long elapsedTimeMs = SystemClock.elapsedRealtime() - sessionStartTimeMs;
        return getTimeString(elapsedTimeMs);
    }

    private String getTimeString(long timeMs) {
        // Converts milliseconds to seconds as a float. For example, 1234 ms becomes 1.234 and is
        // formatted as "1.23".
        return TIME_FORMAT.format((timeMs) / 1000f);
    }

    public void setPlayerControl(ExoMediaPlayerControlWrapper playerControl) {
        this.playerControl = playerControl;
    }

    public void setStatusHandler(HasPlaybackStatusHandlerDefaultImpl statusHandler) {
        this.statusHandler = statusHandler;
    }

    public void startSession() {
        this.sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void setUrl(String url) {
        this.url = url;
        // Setting a new url re-arms the crypto retry, so each new stream gets its own single
        // attempt.
        this.cryptoRetried = false;

    }

    /**
     * Maps the player state to a one-letter code for the compact state log; an unknown value
     * becomes "?".
     */
    private String getStateString(int state) {
        switch (state) {
        case ExoPlayer.STATE_BUFFERING:
            return "B";
        case ExoPlayer.STATE_ENDED:
            return "E";
        case ExoPlayer.STATE_IDLE:
            return "I";
        case ExoPlayer.STATE_READY:
            return "R";
        default:
            return "?";
        }
    }

}
