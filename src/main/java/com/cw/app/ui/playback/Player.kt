/*
 * Wraps an ExoPlayer that plays an HLS stream in a PlayerView and relays its events to a chain of
 * PlayerCallback listeners. An optional AdModule translates between player positions, which
 * include ad breaks, and content positions. It also feeds ad markers and ad-break events to the
 * view. Setting url creates the player if needed and prepares it. Low-footprint mode releases the
 * player, optionally saving its position, and later recreates it from the saved url. The private
 * playerController listener tracks started and seeking state and posts content-progress reports
 * every 500 ms while playing.
 */
package com.cw.app.ui.playback

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.cw.app.R
import com.cw.app.support.InvocationChain
import com.cw.app.ui.playback.player.Ad
import com.cw.app.ui.playback.player.AdBreakState
import com.cw.app.ui.playback.player.AdModule
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.PlayerCallback
import com.cw.app.ui.playback.player.PlayerExceptionType
import com.cw.app.ui.playback.player.PositionState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import java.util.concurrent.TimeUnit

/**
 * Positions exposed by this class are measured from the start of the timeline's first period
 * rather than from the current window, so the window offset is added when reading and subtracted
 * when seeking.
 */
class Player(private val context: Context, private val playerView: PlayerView) : com.cw.app.ui.playback.player.Player {
    private var trackSelector: DefaultTrackSelector? = null
    private var _url: String? = null
    private var player: ExoPlayer? = null
    override val implementation: Any?
        get() = player
    private var wasControllerVisible: Boolean = false
    /**
     * Stays null until notifyAdsAvailable; while null, getContentPosition and getPlayerPosition
     * return null and ad states are never built.
     */
    internal var _adModule: AdModule ? = null
    /**
     * Remembered apart from the player so that a player recreated after low-footprint mode or a
     * url change resumes in the same play/pause state.
     */
    private var playWhenReady = true
    private var lowFootprint = false
    private var lowFootprintResumeEnabled = false
    /**
     * Consumed by start; isPlaybackPosition true means a raw player position, false means a
     * content position that must be mapped through the ad module.
     */
    private var resumePosition: ResumePosition? = null

    /**
     * Cleared by setPlayer and set by start, so currentPosition reports the pending resume
     * position only between those two calls.
     */
    private var isPlaybackPrepared = false
    private var closedCaptionEnabled = false
    /**
     * Single Window reused by getTimelineWindow; each call overwrites it, so a caller must read
     * its fields before calling again.
     */
    private val window = Timeline.Window()

    internal var callbacks = InvocationChain<PlayerCallback>()

    override val currentPosition: Long
        get() {
            var pos = 0L
            player?.let {
                // Example: a live window starting 60000 ms into the first period with the player
                // at 5000 ms gives 65000.
                pos = it.currentPosition + getWindowPositionInFirstPeriod(it)
            }

            // Before preparation the pending resume position stands in for the player position
            if (!isPlaybackPrepared) {
                resumePosition?.let {
                    pos = getPlaybackPosition(it)
                }
            }
            return pos
        }

    init {
        playerView.setControlDispatcher(object : DefaultControlDispatcher() {
            // positionMs is window-relative; it is shifted to first-period-relative, then passed
            // through every callback in turn, each receiving the previous result. Example: with a
            // window offset of 60000 and positionMs 5000, callbacks see 65000; if they return
            // 62000, the seek goes to 2000.
            override fun dispatchSeekTo(
                player: com.google.android.exoplayer2.Player,
                windowIndex: Int,
                positionMs: Long
            ): Boolean {
                // Callbacks may adjust the requested position, given relative to the first period
                val windowPosition = getWindowPositionInFirstPeriod(player, windowIndex)
                val playerPosition = positionMs + windowPosition
                var proposedContentPosition = playerPosition
                callbacks.instances.forEach { callback -> proposedContentPosition = callback.onSeekRequested(proposedContentPosition) }
                val newContentPosition = proposedContentPosition
                val newPlayerPosition = newContentPosition - windowPosition
                // onPlaybackSeeking receives the window-relative position, not the first-period
                // one the callbacks adjusted.
                callbacks.invoke(PlayerCallback::onPlaybackSeeking, newPlayerPosition)
                return super.dispatchSeekTo(player, windowIndex, newPlayerPosition)
            }
        })
    }

    override fun getContentPosition(playerPosition: Long): Long? =
        _adModule?.getContentPosition(playerPosition)

    override fun getPlayerPosition(contentPosition: Long): Long? =
        _adModule?.getPlayerPosition(contentPosition)

    /**
     * Ad state and positions are captured once per read, so all fields of the returned object
     * agree even if playback moves on; without ad state, content values fall back to playback
     * values.
     */
    override val positionState: PositionState
        get() {
            val ads = _adModule
            val ad = ads?.createAdState(AdBreakState.UNKNOWN)
            val positionSnapshot = ad?.playerPosition ?: currentPosition
            val durationSnapshot = ad?.playerDuration ?: duration
            return object : PositionState {
                override val playbackPosition: Long
                    get() = positionSnapshot
                override val contentPosition: Long
                    get() = ad?.contentPosition ?: positionSnapshot
                override val adPosition: Long?
                    get() = ad?.adPosition
                override val playbackDuration: Long
                    get() = durationSnapshot
                override val contentDuration: Long
                    get() = ad?.contentDuration ?: durationSnapshot
            }
        }

    /**
     * The window's offset is added to its length so that duration ends where currentPosition would
     * end; it is 0 with no player or an empty timeline.
     */
    override val duration: Long
        get() {
            val player = this.player
            return if (player != null) {
                val window = getTimelineWindow(player)
                if (window != null) {
                    window.positionInFirstPeriodMs + window.durationMs
                } else 0
            } else 0
        }

    override fun addCallback(value: PlayerCallback) {
        callbacks.add(value)
    }

    override fun removeCallback(value: PlayerCallback) {
        callbacks.remove(value)
    }

    override var url
        get() = _url
        set(value) {
            // Auto-show stays off until notifyAdsAvailable turns it back on.
            playerView.setControllerAutoShow(false)
            _url = value
            startWithSavedUri()
        }

    override fun play() {
        setPlayWhenReady(true)
    }

    override fun pause() {
        setPlayWhenReady(false)
    }

    fun ensurePlayerCreated() {
        ensurePlayerCreatedInternal()
    }

    /**
     * Returns the existing player or builds one and installs it through setPlayer, which attaches
     * the listener and the view.
     */
    private fun ensurePlayerCreatedInternal() = this.player ?: createPlayer().also {
        setPlayer(it)
    }

    /**
     * Content positions with no ad module map to 0, so a content-based resume starts at the
     * beginning when ads are absent.
     */
    private fun getPlaybackPosition(resumePosition: ResumePosition) =
        if (resumePosition.isPlaybackPosition) {
            resumePosition.positionMs
        } else {
            getPlayerPosition(resumePosition.positionMs) ?: 0
        }

    fun enableLowFootprintResume(enabled: Boolean) {
        lowFootprintResumeEnabled = enabled
    }

    /**
     * Entering the mode saves the position only if resume is enabled and a player exists, then
     * releases it. Leaving calls restore, which restarts from the saved url; without a saved
     * position, prepare starts from the default position.
     */
    fun setLowFootprint(value: Boolean) {
        if (lowFootprint == value) return
        lowFootprint = value
        if (value) {
            player?.let {
                if (lowFootprintResumeEnabled) {
                    resumePosition = ResumePosition(it.currentPosition, true)
                }
            }
            release()
        } else {
            restore()
        }
    }

    fun destroy() {
        // Releasing before clearing callbacks lets listeners still receive the stop events and
        // onImplementationChanged from setPlayer.
        release()
        callbacks.clear()
    }

    private fun restore() {
        if (player == null) {
            startWithSavedUri()
        }
    }

    private fun release() {
        setPlayer(null)
    }

    /**
     * Stop events for the old player are sent before its listener is removed and it is released.
     * READY sends both progress-stopped and stopped; BUFFERING sends only stopped.
     * onImplementationChanged fires on every call, including when newPlayer is null.
     */
    private fun setPlayer(newPlayer: ExoPlayer?) {
        player?.let { player ->
            val state = player.playbackState
            if (state == com.google.android.exoplayer2.Player.STATE_READY) {
                callbacks.invoke(PlayerCallback::onPlaybackProgressStopped)
            }
            if (state == com.google.android.exoplayer2.Player.STATE_BUFFERING || state == com.google.android.exoplayer2.Player.STATE_READY) {
                callbacks.invoke(PlayerCallback::onPlaybackStopped)
            }
            player.removeListener(playerController)
            player.release()
        }
        isPlaybackPrepared = false
        // Resets started/seeking flags and cancels pending progress posts so they cannot run
        // against the next player.
        playerController.resetState()

        player = newPlayer
        player?.addListener(playerController)

        playerView.player = newPlayer
        playerView.hideController()

        callbacks.invoke(PlayerCallback::onImplementationChanged)
    }

    /**
     * Takes a first-period-relative position and converts it to the current window; unlike the
     * control dispatcher, it skips the onSeekRequested callbacks.
     */
    override fun seekTo(position: Long) {
        player?.let {
            val windowIndex = it.currentWindowIndex
            val windowPosition = getWindowPositionInFirstPeriod(it, windowIndex)
            it.seekTo(windowIndex, position - windowPosition)
        }
    }

    override fun notifyAdsAvailable(adModule: AdModule) {
        playerView.setControllerAutoShow(true)
        _adModule = adModule
    }

    override fun notifyAdsChanged() {
        _adModule?.createAdState(AdBreakState.UNKNOWN)?.let {
            updateAdMarkers(it)
        }
    }

    override fun notifyAdError(adException: PlaybackException) {
        callbacks.invoke(PlayerCallback::onPlaybackError, adException)
    }

    override fun onAdViewTapped() {
        if (playerView.isControllerVisible) {
            playerView.hideController()
        } else {
            playerView.showController()
        }
    }

    override fun notifyAdBreakStarted(adBreakState: AdBreakState) {
        // Saved so notifyAdBreakEnded can show the controller again if it was visible when the
        // break began.
        wasControllerVisible = playerView.isControllerVisible
        _adModule?.createAdState(adBreakState)?.let {
            updateAdMarkers(it)
            callbacks.invoke(PlayerCallback::onAdBreakStarted, it)
        }
        // Content progress is not reported during an ad break; notifyAdBreakEnded schedules it
        // again.
        playerController.cancelContentProgressUpdate()
    }

    override fun notifyAdBreakEnded(adBreakState: AdBreakState) {
        if (wasControllerVisible) {
            playerView.showController()
        }
        _adModule?.createAdState(adBreakState)?.let {
            updateAdMarkers(it)
            callbacks.invoke(PlayerCallback::onAdBreakEnded, it)
        }
        playerController.scheduleContentProgressUpdate()
    }

    override fun notifyAdStarted(adBreakState: AdBreakState, ad: Ad) {
        // Compares with false so a missing player, where isPlaying is null, does not trigger play.
        if (player?.isPlaying == false) {
            play()
        }
        _adModule?.createAdState(adBreakState)?.let {
            callbacks.invoke(PlayerCallback::onAdStarted, it, ad)
        }
    }

    override fun notifyAdEnded(adBreakState: AdBreakState, ad: Ad) {
        _adModule?.createAdState(adBreakState)?.let {
            callbacks.invoke(PlayerCallback::onAdEnded, it, ad)
        }
    }

    private fun onStarted() {
        updateTextTracks()
    }

    private fun startWithSavedUri() {
        // In low-footprint mode no player is created; the url is still stored, and restore uses it
        // later.
        if (!lowFootprint) {
            _url?.let { start(it).setPlayWhenReady(playWhenReady) }
        }
    }

    /**
     * The player state is reset before preparing. A pending resume position is turned into a seek
     * made before prepare, and resetPosition false keeps that seek. The resume position is then
     * cleared so later restarts begin fresh unless a new one is saved.
     */
    private fun start(url: String): ExoPlayer {
        val player = ensurePlayerCreatedInternal()
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)))
        val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(url))
        var resetPosition = true
        playerController.resetState()
        resumePosition?.let {
            val playerPosition = getPlaybackPosition(it)
            player.seekTo(player.currentWindowIndex, playerPosition)
            resetPosition = false
            resumePosition = null
        }
        player.prepare(mediaSource, resetPosition, true)
        isPlaybackPrepared = true

        // The ad state argument is null when no ad module is set.
        callbacks.invoke(PlayerCallback::onPlaybackPrepared, _adModule?.createAdState(AdBreakState.UNKNOWN))
        return player
    }

    fun setClosedCaptionEnabled(value: Boolean) {
        if (closedCaptionEnabled == value) return
        closedCaptionEnabled = value
        updateTextTracks()
    }

    private fun createPlayer(): ExoPlayer {
        // Kept in a field because updateTextTracks needs the same selector to read mapped track
        // info and apply overrides.
        trackSelector = DefaultTrackSelector(context)
        val player = SimpleExoPlayer.Builder(context)
            .setTrackSelector(trackSelector!!)
            .build()
        // Each metadata entry is routed by type: PRIV frames pass their owner, TXXX text frames
        // pass their value, and emsg messages pass their data decoded as UTF-8. Other entry types
        // are ignored.
        player.addMetadataOutput { metadata ->
            for (i in 0 until metadata.length()) {
                val entry = metadata[i]
                if (entry is PrivFrame) {
                    callbacks.invoke(PlayerCallback::onId3PrivateReceived, entry.owner)
                } else if (entry is TextInformationFrame) {
                    if ("TXXX" == entry.id) {
                        callbacks.invoke(PlayerCallback::onId3UserTextReceived, entry.value)
                    }
                } else if (entry is EventMessage) {
                    val s = entry.messageData.toString(Charsets.UTF_8)
                    callbacks.invoke(PlayerCallback::onId3UserTextReceived, s)
                }
            }
        }
        return player
    }

    private fun setPlayWhenReady(value: Boolean) {
        playWhenReady = value
        player?.setPlayWhenReady(value)
    }

    private fun updateAdMarkers(adState: AdState) {
        // The times and played flags are parallel arrays indexed by ad break; when the ad state
        // has no breaks, the existing markers are left unchanged.
        adState.adBreaks?.let { adBreaks ->
            val adGroupTimesMs = LongArray(adBreaks.size)
            val playedAdGroups = BooleanArray(adBreaks.size)
            adBreaks.forEachIndexed { index, adBreak ->
                adGroupTimesMs[index] = adBreak.startTime
                playedAdGroups[index] = adBreak.played
            }
            playerView.setExtraAdGroupMarkers(adGroupTimesMs, playedAdGroups)
        }
    }

    /**
     * Returns early until the selector has mapped track info, which is why onStarted calls it
     * again at the first READY. The builder starts from default parameters, so every call replaces
     * the selector's whole parameter set. Each text renderer's override is cleared, so disabling
     * captions removes any previous override.
     */
    private fun updateTextTracks() {
        val trackSelector = this.trackSelector
        if (trackSelector == null) return
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo == null) return

        val parametersBuilder = DefaultTrackSelector.ParametersBuilder(context)
        var overrideSet = false
        // Only the first text renderer with a usable track gets an override
        for (i in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                val trackGroups = mappedTrackInfo.getTrackGroups(i)
                parametersBuilder.clearSelectionOverride(i, trackGroups)
                if (closedCaptionEnabled && !overrideSet) {
                    val override = selectTextTrack(trackGroups)
                    if (override != null) {
                        parametersBuilder.setSelectionOverride(i, trackGroups, override)
                        overrideSet = true
                    }
                }
            }
        }
        trackSelector.setParameters(parametersBuilder.build())
    }

    /**
     * The first track of the first group is taken, and any later VTT track replaces it, so the
     * last VTT track wins. Example: tracks [608, VTT, VTT] in one group give track index 2; with
     * no VTT track, index 0.
     */
    private fun selectTextTrack(trackGroups: TrackGroupArray): DefaultTrackSelector.SelectionOverride? {
        var selectedTrack: DefaultTrackSelector.SelectionOverride? = null
        for (groupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups[groupIndex]
            for (trackIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(trackIndex)
                if (selectedTrack == null || format.sampleMimeType == MimeTypes.TEXT_VTT) {
                    selectedTrack = DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                }
            }
        }
        return selectedTrack
    }

    /**
     * Uses the given window index or the current one, and returns null for an empty timeline.
     */
    private fun getTimelineWindow(player: com.google.android.exoplayer2.Player, windowIndex: Int? = null): Timeline.Window? {
        val timeline = player.currentTimeline
        return if (!timeline.isEmpty) {
            timeline.getWindow(windowIndex ?: player.currentWindowIndex, window)
            window
        } else null
    }

    private fun getWindowPositionInFirstPeriod(player: com.google.android.exoplayer2.Player, windowIndex: Int? = null): Long {
        return getTimelineWindow(player, windowIndex)?.let { it.positionInFirstPeriodMs } ?: 0
    }

    fun setStartingContentPosition(positionMs: Long) {
        // Zero or negative values are ignored and leave any earlier resume position in place.
        if (positionMs > 0) {
            resumePosition = ResumePosition(positionMs, false)
        }
    }

    fun restartContent() {
        // Drops any saved position so the next start prepares from the default position.
        resumePosition = null
    }

    private val playerController = object : com.google.android.exoplayer2.Player.EventListener {

        // Set when a seek has been processed so that the next READY reports progress at once
        // rather than waiting for the timer.
        private var isSeeking = false
        // False until the first READY after a reset, which triggers onPlaybackStarted instead of
        // playing or paused events.
        private var isStarted = false
        // Not cleared by resetState; after a restart, the first READY takes the started branch, so
        // the stale value is never compared.
        private var lastPlayWhenReady: Boolean? = null
        private var lastReportedContentPosition: Long? = null

        // Created with the no-argument constructor, so it posts to the looper of the thread that
        // constructed this Player.
        private val handler = Handler()

        // Reschedules itself after each report, giving a report every 500 ms until
        // cancelContentProgressUpdate removes it.
        private val contentProgressUpdateRunnable = object : Runnable {
            override fun run() {
                notifyContentProgressUpdate()
                scheduleContentProgressUpdate()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                com.google.android.exoplayer2.Player.STATE_READY -> onStateReady(playWhenReady)
                com.google.android.exoplayer2.Player.STATE_ENDED -> onStateEnded()
                else -> cancelContentProgressUpdate()
            }
            // Sent on every state change: advancing only when READY with playWhenReady, otherwise
            // stopped.
            callbacks.invoke(
                if (playbackState == com.google.android.exoplayer2.Player.STATE_READY
                    && playWhenReady
                ) PlayerCallback::onPlaybackProgressAdvancing
                else PlayerCallback::onPlaybackProgressStopped
            )
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Source and renderer errors get their own types; every other ExoPlaybackException
            // type maps to OTHER.
            val exceptionType = when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> PlayerExceptionType.SOURCE
                ExoPlaybackException.TYPE_RENDERER -> PlayerExceptionType.RENDERER
                else -> PlayerExceptionType.OTHER
            }
            callbacks.invoke(
                PlayerCallback::onPlaybackError, PlaybackException(
                    exceptionType,
                    cause = error
                )
            )
        }

        override fun onSeekProcessed() {
            isSeeking = true
        }

        fun resetState() {
            isStarted = false
            isSeeking = false
            lastReportedContentPosition = null
            cancelContentProgressUpdate()
        }

        private fun onStateReady(playWhenReady: Boolean) {
            if (!isStarted) {
                isStarted = true
                this@Player.onStarted()
                callbacks.invoke(
                    PlayerCallback::onPlaybackStarted,
                    _adModule?.createAdState(AdBreakState.UNKNOWN),
                    playWhenReady
                )
                notifyContentProgressUpdate()
            } else if (playWhenReady != lastPlayWhenReady) {
                callbacks.invoke(
                    if (playWhenReady) {
                        PlayerCallback::onPlaybackPlaying
                    } else {
                        PlayerCallback::onPlaybackPaused
                    }
                )
            }

            if (isSeeking) {
                isSeeking = false
                notifyContentProgressUpdate()
            }

            lastPlayWhenReady = playWhenReady
            // The timer runs only while READY and playing; pausing or leaving READY cancels it.
            if (playWhenReady) scheduleContentProgressUpdate() else cancelContentProgressUpdate()
        }

        private fun onStateEnded() {
            callbacks.invoke(PlayerCallback::onPlaybackEnded)
            cancelContentProgressUpdate()
        }

        fun scheduleContentProgressUpdate() {
            handler.postDelayed(contentProgressUpdateRunnable, 500)
        }

        fun cancelContentProgressUpdate() {
            handler.removeCallbacks(contentProgressUpdateRunnable)
        }

        // Reports content progress at most once per whole second
        fun notifyContentProgressUpdate() {
            var contentPosition = currentPosition
            // Falls back to the unmapped position when there is no ad module or it returns null.
            _adModule?.let {
                it.getContentPosition(contentPosition)?.let { position ->
                    contentPosition = position
                }
            }
            val lastReportedCP = lastReportedContentPosition
            // Example: last report at 4900 ms is second 4; 5300 ms is second 5 and is reported,
            // while 5800 ms is not. A backward seek into another second is also reported, because
            // only inequality is checked.
            val currentSecond = TimeUnit.MILLISECONDS.toSeconds(contentPosition)
            val lastReportedSecond = if (lastReportedCP != null)
                TimeUnit.MILLISECONDS.toSeconds(lastReportedCP) else null
            if (lastReportedSecond == null || currentSecond != lastReportedSecond) {
                lastReportedContentPosition = contentPosition
                callbacks.invoke(PlayerCallback::onContentProgressUpdated, contentPosition)
            }
        }
    }
}
