/*
 * Builds a SimpleExoPlayer with its own DefaultTrackSelector from a RendererBuilder and sets the
 * media source at once; prepare() then starts loading. One PlayerEvents object listens to both the
 * player and its analytics. It fans each callback out to the list of Listeners and to the single
 * caption, info and internal error slots, any of which may be null. Track queries go through the
 * selector's mapped track info for the first renderer of the requested type, converting between
 * flat track indexes and group and track pairs. PlayerControl adapts the same player to
 * MediaPlayerControl.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.media.MediaCodec;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps a SimpleExoPlayer behind a track-type addressed API: video, audio and text tracks are
 * counted, read and selected by type (TYPE_VIDEO, TYPE_AUDIO, TYPE_TEXT) and by a track index that
 * runs over all the track groups of that type in order. Player events are handed on to the
 * listeners. It must be built and called on the thread of a Looper, normally the main one; the
 * kernel's seek monitor and player thread also read it from their own threads.
 */
public class DemoPlayer {

    /**
     * Track types of this class's own API; getRendererIndex maps them to ExoPlayer's
     * C.TRACK_TYPE_* values, so callers pass these and not the C constants.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * Reports state changes, errors and video size and format changes.
     */
    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onVideoInputFormatChanged(Format format, int trackSelectionReason);
    }

    /**
     * Receives the caption cues of the selected text track.
     */
    public interface CaptionListener {
        void onCues(List<Cue> cues);

        void setPlaybackEventsListener(HasPlaybackStatusHandler hasPlaybackStatusHandler);
    }

    /**
     * Loads, formats, bandwidth and dropped frames, for logging.
     */
    public interface InfoListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onDroppedFrames(int count, long elapsed);

        void onLoadError(int sourceId, IOException e);
    }

    /**
     * Errors the player recovers from or reports on its own, and decoder and audio sink events.
     */
    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);

        void onDrmSessionManagerError(Exception e);

        void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e);

        void onAudioTrackInitializationError(AudioSink.InitializationException e);

        void onAudioTrackWriteError(AudioSink.WriteException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    /**
     * Created in the constructor and released at most once through release(); every other method
     * reads it directly.
     */
    private final SimpleExoPlayer player;
    /**
     * Shared with the player: it gives the mapped track info once tracks are known, and it takes
     * the renderer disables and the selection overrides.
     */
    private final DefaultTrackSelector trackSelector;
    private final PlayerControl playerControl;
    private final boolean live;
    /**
     * Copy-on-write, so a listener added, or the list cleared, while a callback loop runs leaves
     * that loop on its old snapshot instead of throwing.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * The three single-listener slots may be null; every callback reads its slot into a local
     * first, so the null check and the call use the same value.
     */
    private CaptionListener captionListener;
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    /**
     * Set on the first release, so later calls skip player.release().
     */
    private boolean released;

    /**
     * @param live        true for a live stream; positions and seeks are then also offered relative
     *                    to the live edge
     * @param enableAudio false disables the audio renderers, so the stream plays silently
     */
    public DemoPlayer(Context context, RendererBuilder rendererBuilder, DrmSessionManager drmSessionManager,
            boolean live, boolean enableAudio) {
        this.live = live;
        // Made before the player, whose builder takes it; keeping the reference lets the track
        // methods below read and change selections.
        trackSelector = new DefaultTrackSelector(context);
        player = new SimpleExoPlayer.Builder(context, rendererBuilder.buildRenderers())
                .setTrackSelector(trackSelector)
                .build();
        // With false, ExoPlayer logs instead of throwing when it is called off its application
        // thread, which the readers on other threads depend on.
        player.setThrowsWhenUsingWrongThread(false);
        // Every renderer whose type is audio is disabled in the selector's parameters, whatever
        // its index, so no audio track is ever selected; video and text stay as they are.
        if (!enableAudio) {
            DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    parameters.setRendererDisabled(i, true);
                }
            }
            trackSelector.setParameters(parameters);
        }
        // One object takes both kinds of callback: state, errors, video size and cues come as
        // Player.Listener calls, while loads, formats, bandwidth, decoders and sink errors come as
        // AnalyticsListener calls.
        PlayerEvents events = new PlayerEvents();
        player.addListener(events);
        player.addAnalyticsListener(events);
        // Setting the source loads nothing yet; prepare() must follow before track info, duration
        // or position are known.
        player.setMediaSource(rendererBuilder.buildMediaSource(drmSessionManager));
        playerControl = new PlayerControl();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Drops every listener, the caption, info and internal error ones included.
     */
    public void removeListeners() {
        listeners.clear();
        captionListener = null;
        infoListener = null;
        internalErrorListener = null;
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    /**
     * A MediaPlayerControl over this player, in milliseconds; an unknown duration is -1.
     */
    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    /**
     * Prepares the media source, again after an error too, from the position it stopped at.
     */
    public void prepare() {
        player.prepare();
    }

    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    /**
     * Detaches the surface and returns only once the video renderer no longer uses it.
     */
    public void blockingClearSurface() {
        player.clearVideoSurface();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    /**
     * Milliseconds from the start of the current window; for a live stream getLiveCurrentPosition
     * gives the edge-relative value instead.
     */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * The format of the video being played, null before the first one.
     */
    public Format getFormat() {
        return player.getVideoFormat();
    }

    /**
     * Releases the player. Later calls do nothing.
     */
    public void release() {
        // The flag makes a second release, such as the one destroy() makes after an earlier
        // release(), do nothing.
        if (!released) {
            released = true;
            player.release();
        }
    }

    /**
     * Releases the player if that has not been done, and drops the listeners, so nothing is
     * reported any more.
     */
    public void destroy() {
        // Listeners go first, then the player; destroy works whether or not release() ran before
        // it.
        removeListeners();
        release();
    }

    /**
     * Hands a video size on to the listeners, as the player does on its own.
     */
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    /**
     * The track groups of the type, empty while the tracks are not known.
     */
    public TrackGroupArray getTrackGroup(int type) {
        // Until the selector has mapped the tracks after prepare, info is null, getRendererIndex
        // gives -1 and EMPTY is returned. Only the first renderer of the type is looked at.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        int renderer = getRendererIndex(info, type);
        return renderer < 0 ? TrackGroupArray.EMPTY : info.getTrackGroups(renderer);
    }

    public int getTrackCount(int type) {
        TrackGroupArray groups = getTrackGroup(type);
        // Sums the group sizes, e.g. audio groups of 3 and 2 tracks give 5; no groups give 0.
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            count += groups.get(i).length;
        }
        return count;
    }

    public Format getTrackFormat(int type, int index) {
        TrackGroupArray groups = getTrackGroup(type);
        // An index past the last track, or any index while the groups are empty, throws
        // IndexOutOfBoundsException from toGroupAndTrack.
        int[] groupAndTrack = toGroupAndTrack(groups, index);
        return groups.get(groupAndTrack[0]).getFormat(groupAndTrack[1]);
    }

    /**
     * The index of the track played for the type, or -1 when none is.
     */
    public int getSelectedTrack(int type) {
        int renderer = getRendererIndex(trackSelector.getCurrentMappedTrackInfo(), type);
        // An unknown renderer or a null selection, meaning the renderer is disabled or has nothing
        // chosen, both give -1.
        TrackSelection selection = renderer < 0 ? null : player.getCurrentTrackSelections().get(renderer);
        if (selection == null) {
            return -1;
        }
        TrackGroupArray groups = getTrackGroup(type);
        int groupIndex = groups.indexOf(selection.getTrackGroup());
        // An adaptive selection reports the track it is playing now, so the result follows
        // rendition switches; other selections report their first track.
        int index = selection instanceof ExoTrackSelection
                ? ((ExoTrackSelection) selection).getSelectedIndexInTrackGroup()
                : selection.getIndexInTrackGroup(0);
        // Turns the pair back into a flat index by adding the sizes of the earlier groups: with
        // groups of 3 and 2 tracks, track 1 of group 1 gives 3 + 1 = 4. If indexOf gives -1, the
        // loop is skipped and the in-group index is returned.
        for (int i = 0; i < groupIndex; i++) {
            index += groups.get(i).length;
        }
        return index;
    }

    /**
     * Plays the track of the type at the index; a negative index turns the type off. Nothing
     * happens while the tracks are not known.
     */
    public void setSelectedTrack(int type, int index) {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        int renderer = getRendererIndex(info, type);
        if (renderer < 0) {
            return;
        }
        // Starts from the current parameters so other settings persist; any index of 0 or more
        // re-enables the renderer, which turns a type back on after a negative index turned it
        // off.
        DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters()
                .setRendererDisabled(renderer, index < 0);
        if (index >= 0) {
            TrackGroupArray groups = info.getTrackGroups(renderer);
            // The flat index becomes the override's group and track: with groups of 3 and 2, index
            // 4 selects track 1 of group 1. An index out of range throws here, before
            // setParameters, so the selection stays as it was.
            int[] groupAndTrack = toGroupAndTrack(groups, index);
            parameters.setSelectionOverride(renderer, groups,
                    new DefaultTrackSelector.SelectionOverride(groupAndTrack[0], groupAndTrack[1]));
        }
        trackSelector.setParameters(parameters);
    }

    public boolean isLive() {
        return live;
    }

    /**
     * The position relative to the live edge: 0 at the edge, negative behind it.
     */
    public long getLiveCurrentPosition() {
        long duration = player.getDuration();
        // Position minus window duration: with a 7,200,000 ms window and a position of 7,170,000
        // the result is -30,000, that is 30 s behind the edge. An unknown duration gives 0.
        return duration == C.TIME_UNSET ? 0 : player.getCurrentPosition() - duration;
    }

    /**
     * The length of the window a live stream can be sought in, or Integer.MAX_VALUE when it can't
     * be sought.
     */
    public long getBufferDuration() {
        long duration = player.getDuration();
        // Integer.MAX_VALUE is widened to long; a seekable window of 1,800,000 ms reports
        // 1,800,000.
        return duration == C.TIME_UNSET || !player.isCurrentWindowSeekable() ? Integer.MAX_VALUE : duration;
    }

    /**
     * Seeks a live stream relative to its live edge: 0 goes to the edge, a negative position that
     * many milliseconds behind it.
     */
    public void dvrSeekTo(int position) {
        long duration = player.getDuration();
        // A position of 0 or more, or an unknown duration, goes to the default position, which for
        // a live window is near its live edge. Otherwise the target is duration + position,
        // floored at 0: with a 3,600,000 ms window, -60,000 seeks to 3,540,000 and -5,000,000
        // seeks to 0.
        if (position >= 0 || duration == C.TIME_UNSET) {
            player.seekToDefaultPosition();
        } else {
            player.seekTo(Math.max(0, duration + position));
        }
    }

    private int getRendererIndex(MappingTrackSelector.MappedTrackInfo info, int type) {
        if (info == null) {
            return -1;
        }
        // Any type other than TYPE_VIDEO or TYPE_AUDIO is treated as text; the first renderer of
        // the matching track type wins.
        int trackType = type == TYPE_VIDEO ? C.TRACK_TYPE_VIDEO : type == TYPE_AUDIO ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
        for (int i = 0; i < info.getRendererCount(); i++) {
            if (info.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns an index over all the groups' tracks into {group, track in group}.
     */
    private static int[] toGroupAndTrack(TrackGroupArray groups, int index) {
        int group = 0;
        // Subtracts whole group sizes until the index falls inside one group: groups of 3 and 2
        // with index 4 give 4 - 3 = 1 in group 1, so {1, 1}.
        while (group < groups.length && index >= groups.get(group).length) {
            index -= groups.get(group).length;
            group++;
        }
        // Running past the last group means the index was too large; index 5 on groups of 3 and 2
        // ends here with a leftover of 0 in the message.
        if (group == groups.length) {
            throw new IndexOutOfBoundsException("No track " + index + " past the last group");
        }
        return new int[]{group, index};
    }

    /**
     * MediaPlayerControl over the player, as the media controller and the kernel's wrapper use it.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            // Playing and pausing only toggle playWhenReady; the player starts rendering once it
            // is also ready.
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            long duration = player.getDuration();
            // C.TIME_UNSET, as before prepare or for a stream of unknown length, becomes -1.
            return duration == C.TIME_UNSET ? -1 : (int) duration;
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getCurrentPosition();
        }

        @Override
        public void seekTo(int timeMillis) {
            // Milliseconds in the current window, unlike dvrSeekTo, which counts from the live
            // edge.
            player.seekTo(timeMillis);
        }

        /**
         * Whether playback goes on once the player is ready, as with MediaPlayer after start().
         */
        @Override
        public boolean isPlaying() {
            return player.getPlayWhenReady();
        }

        @Override
        public int getBufferPercentage() {
            // A value from 0 to 100, taken from the player's buffered position against its
            // duration.
            return player.getBufferedPercentage();
        }

        /**
         * Pause and both seek directions are reported as allowed for every stream, live ones
         * included.
         */
        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    }

    /**
     * Turns the player's and its analytics' callbacks into the listeners' calls. A load's source id
     * is its track type (C.TRACK_TYPE_*).
     */
    private class PlayerEvents implements Player.Listener, AnalyticsListener {

        @Override
        public void onPlaybackStateChanged(int state) {
            reportState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            reportState();
        }

        /**
         * Both state callbacks read the player's current pair rather than their own arguments, so
         * listeners always get playWhenReady and playback state together: pausing while ready
         * reports (false, STATE_READY).
         */
        private void reportState() {
            for (Listener listener : listeners) {
                listener.onStateChanged(player.getPlayWhenReady(), player.getPlaybackState());
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            InternalErrorListener internal = internalErrorListener;
            // getRendererException is only valid on renderer errors, hence the type check. The
            // cause then picks the internal callback, and anything that is neither a decoder-init
            // nor a crypto error is reported as a renderer initialization error.
            if (internal != null && error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    internal.onDecoderInitializationError((MediaCodecRenderer.DecoderInitializationException) cause);
                } else if (cause instanceof MediaCodec.CryptoException) {
                    internal.onCryptoError((MediaCodec.CryptoException) cause);
                } else {
                    internal.onRendererInitializationError(cause);
                }
            }
            // Every error, renderer or not, then reaches all Listeners, after the internal
            // listener has had it.
            for (Listener listener : listeners) {
                listener.onError(error);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Unpacks VideoSize into the four values and reuses the public method, so both paths
            // notify Listeners the same way.
            DemoPlayer.this.onVideoSizeChanged(videoSize.width, videoSize.height,
                    videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }

        @Override
        public void onCues(List<Cue> cues) {
            // Cues that arrive with no caption listener set are dropped.
            CaptionListener listener = captionListener;
            if (listener != null) {
                listener.onCues(cues);
            }
        }

        /**
         * A new downstream format is a rendition switch for video, a muxed stream's variant
         * included, and an audio format change for audio.
         */
        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData data) {
            Format format = data.trackFormat;
            // Without a track format there is nothing to report.
            if (format == null) {
                return;
            }
            // Video means a video track, or a muxed track of the default type whose format has a
            // width or whose codecs string names a video codec; an audio-only muxed variant has
            // neither, so it is not treated as video.
            boolean video = data.trackType == C.TRACK_TYPE_VIDEO || (data.trackType == C.TRACK_TYPE_DEFAULT
                    && (format.width != Format.NO_VALUE || MimeTypes.getVideoMediaMimeType(format.codecs) != null));
            InfoListener info = infoListener;
            // Video goes to the info listener when one is set and to every Listener; audio goes
            // only to the info listener; other types, text included, go nowhere.
            if (video) {
                if (info != null) {
                    info.onVideoFormatEnabled(format, data.trackSelectionReason, data.mediaStartTimeMs);
                }
                for (Listener listener : listeners) {
                    listener.onVideoInputFormatChanged(format, data.trackSelectionReason);
                }
            } else if (data.trackType == C.TRACK_TYPE_AUDIO && info != null) {
                info.onAudioFormatEnabled(format, data.trackSelectionReason, data.mediaStartTimeMs);
            }
        }

        @Override
        public void onLoadStarted(EventTime eventTime, LoadEventInfo load, MediaLoadData data) {
            InfoListener info = infoListener;
            if (info != null) {
                // sourceId carries the track type and length the requested byte length
                // (C.LENGTH_UNSET when unknown); the type and trigger slots carry the data type
                // and the selection reason.
                info.onLoadStarted(data.trackType, load.dataSpec.length, data.dataType, data.trackSelectionReason,
                        data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs);
            }
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, LoadEventInfo load, MediaLoadData data) {
            InfoListener info = infoListener;
            if (info != null) {
                // Reports the bytes actually loaded, plus the realtime clock at completion and the
                // load's duration.
                info.onLoadCompleted(data.trackType, load.bytesLoaded, data.dataType, data.trackSelectionReason,
                        data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs, load.elapsedRealtimeMs,
                        load.loadDurationMs);
            }
        }

        @Override
        public void onLoadError(EventTime eventTime, LoadEventInfo load, MediaLoadData data, IOException error,
                boolean wasCanceled) {
            InfoListener info = infoListener;
            if (info != null) {
                // Whether the load was cancelled is not passed on; the listener sees only the
                // track type and the error.
                info.onLoadError(data.trackType, error);
            }
        }

        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
                long bitrateEstimate) {
            InfoListener info = infoListener;
            if (info != null) {
                // The analytics totals fill the sample's elapsed, bytes and estimate fields.
                info.onBandwidthSample(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
            }
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
            InfoListener info = infoListener;
            if (info != null) {
                info.onDroppedFrames(droppedFrames, elapsedMs);
            }
        }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs,
                long initializationDurationMs) {
            // Video and audio decoders share one callback; only the decoder name tells them apart.
            decoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs,
                long initializationDurationMs) {
            decoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        private void decoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            InternalErrorListener internal = internalErrorListener;
            if (internal != null) {
                internal.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }

        @Override
        public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            InternalErrorListener internal = internalErrorListener;
            if (internal != null) {
                internal.onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }
        }

        @Override
        public void onAudioSinkError(EventTime eventTime, Exception error) {
            InternalErrorListener internal = internalErrorListener;
            // Sink errors other than the initialization and write kinds are not passed on.
            if (internal == null) {
                return;
            }
            if (error instanceof AudioSink.InitializationException) {
                internal.onAudioTrackInitializationError((AudioSink.InitializationException) error);
            } else if (error instanceof AudioSink.WriteException) {
                internal.onAudioTrackWriteError((AudioSink.WriteException) error);
            }
        }

        @Override
        public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
            // DRM session errors, such as a failed license request from the builder's key
            // callback, arrive here and go only to the internal listener.
            InternalErrorListener internal = internalErrorListener;
            if (internal != null) {
                internal.onDrmSessionManagerError(error);
            }
        }
    }
}
