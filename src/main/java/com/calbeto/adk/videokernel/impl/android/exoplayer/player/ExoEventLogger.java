/*
 * Logs player info and internal-error callbacks with timestamps in seconds since startSession.
 * Load failures caused by HTTP response codes, socket timeouts or unknown hosts are also sent to
 * the status handler as a code-4 PlaybackError carrying the stored url. Every internal error first
 * checks the Wi-Fi state, then logs the exception and prints its stack trace. setStatusHandler
 * must be called before any such network load error arrives, because onLoadError uses the handler
 * without a null check.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A simple player event logger that also reports load errors to the statusHandler.
 */
public class ExoEventLogger implements DemoPlayer.InfoListener,
        DemoPlayer.InternalErrorListener {

    public interface Callback {
        void call();
    }

    private static final String TAG = "ExoEventLogger";
    /**
     * Shared and set in the static block to exactly two fraction digits with Locale.US, so the
     * decimal separator is always a dot.
     */
    private static final NumberFormat TIME_FORMAT;
    static {
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
    }

    private long sessionStartTimeMs;
    private long[] loadStartTimeMs;

    private String url;
    private HasPlaybackStatusHandler statusHandler;
    private Context context;

    public ExoEventLogger(Context context) {
        this.context = context;
        loadStartTimeMs = new long[4];
    }

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    // DemoPlayer.InfoListener

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // elapsedMs goes through getTimeString and is shown in seconds; the byte count and bitrate
        // estimate are printed raw.
        Log.d(TAG, "bandwidth [" + getSessionTimeString() + ", " + bytes + ", "
                + getTimeString(elapsedMs) + ", " + bitrateEstimate + "]");
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
            long mediaStartTimeMs, long mediaEndTimeMs) {
        // Logs only the source id, type and media time range; length, trigger and format are
        // ignored.
        Log.d(TAG, "loadStart [" + getSessionTimeString() + ", " + sourceId + ", " + type + ", "
                + mediaStartTimeMs + ", " + mediaEndTimeMs + "]");
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger,
            Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                                long loadDurationMs) {
        // Prints only the source id; the loaded byte count and durations are not logged.
        Log.d(TAG, "loadEnd [" + getSessionTimeString() + ", " + sourceId + ", "
               + "]");
                 
    }

    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
    }

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        // format.id is read directly, so a null format here throws NullPointerException.
        Log.d(TAG, "audioFormat [" + getSessionTimeString() + ", " + format.id + ", "
                + Integer.toString(trigger) + "]");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.d(TAG, "droppedFrames [" + getSessionTimeString() + ", " + count + "]");
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {

        // Only the cause is inspected, and the subcode is always 0, so unlike ExoErrorHandler a
        // 404 is not told apart. A load error with any other cause is only logged.
        if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException || e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
            statusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(4, 0, url)));
        }

        // Runs after the event fires, so every load error is logged whether or not it was
        // reported.
        printInternalError("loadError", e);
    }

    // DemoPlayer.InternalErrorListener

    @Override
    public void onRendererInitializationError(Exception e) {
        printInternalError("rendererInitError", e);
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        printInternalError("drmSessionManagerError", e);
    }

    @Override
    public void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e) {
        printInternalError("decoderInitializationError", e);
    }

    @Override
    public void onAudioTrackInitializationError(AudioSink.InitializationException e) {
        printInternalError("audioTrackInitializationError", e);
    }

    @Override
    public void onAudioTrackWriteError(AudioSink.WriteException e) {
        printInternalError("audioTrackWriteError", e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        printInternalError("cryptoError", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
            long initializationDurationMs) {
        Log.d(TAG, "decoderInitialized [" + getSessionTimeString() + "]");
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    /**
     * Shared by every error callback: the Wi-Fi check comes first so the banner shows up just
     * before the error entry.
     */
    private void printInternalError(String type, Exception e) {
        maybePrintWifiDisconnected(type);

        Log.e(TAG, "internalError [" + getSessionTimeString() + ", " + type + "]", e);

        // The exception is logged twice, once through Log.e and once through printStackTrace; the
        // else branch records that an error callback arrived with no exception.
        if (e != null) {
            e.printStackTrace();
        } else {
            Log.e(TAG, "exception is null");
        }
    }

    // Logs a banner when WIFI is not available or not connected

    private void maybePrintWifiDisconnected(String logCallerIdentifier) {
        // The service lookup and getNetworkInfo can both return null, and both cases are skipped
        // without a banner.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The banner needs a Wi-Fi NetworkInfo that is either unavailable or not connected. A
            // device that reports no Wi-Fi interface gets no banner.
            if (networkInfo != null && (!networkInfo.isAvailable() || !networkInfo.isConnected())) {
                Log.e(getClass().getSimpleName(), "======================================================================");
                // These lines use the runtime class's simple name as the tag rather than TAG, so a
                // subclass logs under its own name.
                Log.e(getClass().getSimpleName(), " Detected that WIFI was not available or not connected on " + logCallerIdentifier);
                Log.e(getClass().getSimpleName(), "======================================================================");
            }
        }
    }

    // Misc private methods.
    private String getSessionTimeString() {
        long elapsedTimeMs = SystemClock.elapsedRealtime() - sessionStartTimeMs;
        return getTimeString(elapsedTimeMs);
    }

    private String getTimeString(long timeMs) {
        // Milliseconds become seconds with two decimals; for example, 250 becomes "0.25".
        return TIME_FORMAT.format((timeMs) / 1000f);
    }

    public void setStatusHandler(HasPlaybackStatusHandler statusHandler) {
        this.statusHandler = statusHandler;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
