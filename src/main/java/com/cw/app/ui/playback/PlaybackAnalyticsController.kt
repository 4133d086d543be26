package com.cw.app.ui.playback

import com.cw.app.model.LiveStreamAnalytics
import com.cw.app.model.Video
import com.cw.app.support.InvocationChain
import com.cw.app.ui.playback.analytics.PlaybackModule
import com.cw.app.ui.playback.player.Ad
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.Player
import com.cw.app.ui.playback.player.PlayerCallback

/**
 * Central handler for managing and dispatching events to analytics modules, during video playback.
 *
 * All [PlaybackModule] instances implementing analytics tracking for playback should be setup to deliver
 * events through this class. This allows for playback events to be easily deferred to a Player instance in order to obtain state information
 * needed during analytics tracking.
 *
 * Additionally, this class listens to playback events and triggers modules appropriately if it might not be obvious when events outside the
 * context of playback occur. (e.g. ID3 event triggered, error event triggered, etc.)
 *
 *
 * @param player A [Player] instance for which associated analytics will be tracked
 */
class PlaybackAnalyticsController(val player: Player) {
    private val modules = InvocationChain<PlaybackModule>()

    /**
     * Position is reported on a fixed period (argument 1_000), and only between
     * onPlaybackProgressAdvancing and onPlaybackProgressStopped. It is not driven by player
     * events.
     */
    private val periodicPositionReporter = PeriodicInvoker(1_000) {
        // positionState is read when each tick fires, so modules get the player's position at
        // report time, not a cached value.
        modules.invoke(PlaybackModule::onPlaybackPositionReporting, player, player.positionState)
    }

    private val playerCallback = object : PlayerCallback {
        public override fun onPlaybackPrepared(adState: AdState?) {
            modules.invoke(PlaybackModule::onPlaybackPrepared, player, adState)
        }

        public override fun onImplementationChanged() {
            modules.invoke(PlaybackModule::onPlayerImplementationChanged, player)
        }

        public override fun onAdBreakStarted(adState: AdState) {
            // Ad-break events without a current break are dropped, so modules only ever receive a
            // non-null adBreak.
            val adBreak = adState.currentAdBreak
            if (adBreak != null) {
                modules.invoke(PlaybackModule::onAdBreakStarted, player, adState, adBreak)
            }
        }

        public override fun onAdBreakEnded(adState: AdState) {
            // Same rule as on start: no event reaches modules when currentAdBreak is null.
            val adBreak = adState.currentAdBreak
            if (adBreak != null) {
                modules.invoke(PlaybackModule::onAdBreakEnded, player, adState, adBreak)
            }
        }

        public override fun onAdStarted(adState: AdState, ad: Ad) {
            modules.invoke(PlaybackModule::onAdStarted, player, adState, ad)
        }

        public override fun onAdEnded(adState: AdState, ad: Ad) {
            modules.invoke(PlaybackModule::onAdEnded, player, adState, ad)
        }

        public override fun onPlaybackStarted(
            adState: AdState?,
            playing: Boolean
        ) {
            modules.invoke(
                PlaybackModule::onPlaybackStarted,
                player,
                adState,
                playing
            )
        }

        public override fun onPlaybackPlaying() {
            modules.invoke(PlaybackModule::onPlaybackPlaying, player)
        }

        public override fun onPlaybackProgressAdvancing() {
            // The position reporter is started and stopped here rather than forwarded, so modules
            // see progress only as periodic position reports.
            periodicPositionReporter.start()
        }

        public override fun onPlaybackProgressStopped() {
            periodicPositionReporter.stop()
        }

        public override fun onPlaybackPaused() {
            modules.invoke(PlaybackModule::onPlaybackPaused, player)
        }

        public override fun onPlaybackSeeking(position: Long) {
            modules.invoke(PlaybackModule::onPlaybackSeeking, player, position)
        }

        public override fun onPlaybackStopped() {
            modules.invoke(PlaybackModule::onPlaybackStopped, player)
        }

        public override fun onId3PrivateReceived(owner: String) {
            modules.invoke(PlaybackModule::onId3PrivateReceived, player, owner)
        }

        public override fun onPlaybackError(playbackException: PlaybackException) {
            // Player-raised errors go through notifyPlaybackError, so they reach modules by the
            // same path as externally reported errors.
            notifyPlaybackError(playbackException)
        }

        public override fun onPlaybackEnded() {
            modules.invoke(PlaybackModule::onPlaybackEnded, player)
        }
    }

    init {
        // Registered once at construction, so player events are dispatched from the moment this
        // controller exists.
        player.addCallback(playerCallback)
    }

    internal fun addModule(module: PlaybackModule) {
        this.modules.add(module)
    }

    fun onAppBackgrounded() {
        // App lifecycle events carry no player argument, unlike playback events.
        modules.invoke(PlaybackModule::onAppBackgrounded)
    }

    fun onAppForegrounded() {
        modules.invoke(PlaybackModule::onAppForegrounded)
    }

    fun destroy() {
        // Stops the reporter before modules are destroyed, so no further position reports are
        // scheduled for destroyed modules.
        periodicPositionReporter.stop()
        modules.invoke(PlaybackModule::destroy)
    }

    /**
     * Notify analytics modules that a playback request has been made.
     * @param video Video metadata describing what will be played
     * @param contentStartPosition Position at which content playback starts
     */
    fun notifyPlaybackRequested(video: Video, contentStartPosition: Long) {
        modules.invoke(PlaybackModule::onPlaybackRequested, player, video, contentStartPosition)
    }

    /**
     * Live streams use their own module callback, separate from on-demand requests.
     */
    fun notifyPlaybackRequested(liveStreamAnalytics: LiveStreamAnalytics) {
        modules.invoke(PlaybackModule::onLivePlaybackRequested, player, liveStreamAnalytics)
    }

    /**
     * Notify analytics modules that a playback restart has been requested.
     * @param video Video metadata describing what will be played
     */
    fun notifyRestartClicked(video: Video) {
        modules.invoke(PlaybackModule::onRestartClicked, player, video)
    }

    fun notifyPlaybackRewind() {
        modules.invoke(PlaybackModule::onPlaybackRewind, player)
    }

    fun notifyPlaybackFastForward() {
        modules.invoke(PlaybackModule::onPlaybackFastForward, player)
    }

    /**
     * Notify analytics modules that closed captioning preferences have been changed.
     * @param value CC state. True indicates the user has requested captions be enabled. False otherwise.
     */
    fun notifyClosedCaptioningChanged(value: Boolean) {
        modules.invoke(PlaybackModule::onClosedCaptioningChanged, player, value)
    }

    fun notifyPlaybackError(exception: PlaybackException) {
        modules.invoke(PlaybackModule::onPlaybackError, player, exception)
    }

    /**
     * Notify analytics modules that Chromecast has been initiated.
     * @param video Requested video metadata
     */
    fun notifyChromecastInitiated(video: Video) {
        modules.invoke(PlaybackModule::onChromecastInitiated, player, video)
    }

    fun notifyScreenModeChanged(toFullScreen: Boolean) {
        // One flag maps to two distinct module callbacks: enter or exit full screen.
        if (toFullScreen) {
            modules.invoke(PlaybackModule::onEnterFullScreen, player)
        } else {
            modules.invoke(PlaybackModule::onExitFullScreen, player)
        }
    }

    fun notifyEndCardVideoPlayed(video: Video, initiator: PlaybackInitiator) {
        // Any initiator other than END_CARD_USER_SELECTED counts as auto-play. Both end-card
        // events pass only the video, without the player.
        if (initiator == PlaybackInitiator.END_CARD_USER_SELECTED) {
            modules.invoke(PlaybackModule::onEndCardManualPlay, video)
        } else {
            modules.invoke(PlaybackModule::onEndCardAutoPlay, video)
        }
    }}
