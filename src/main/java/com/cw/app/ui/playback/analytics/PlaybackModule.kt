/*
 * Declares the callbacks an analytics module receives during playback: requests and end-card
 * plays, player state changes, seeking and position reports, ad breaks and ads, captions, full
 * screen, live streams and app visibility. Every callback except destroy has an empty default
 * body, so an implementation such as NielsenModule overrides only the events it tracks.
 */
package com.cw.app.ui.playback.analytics

import com.cw.app.model.LiveStreamAnalytics
import com.cw.app.model.Video
import com.cw.app.ui.playback.player.Ad
import com.cw.app.ui.playback.player.AdBreak
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.PlayerState
import com.cw.app.ui.playback.player.PositionState

internal interface PlaybackModule {
    /**
     * contentStartPosition is where content playback begins; NielsenModule ignores it and keeps
     * only the video.
     */
    fun onPlaybackRequested(playerState: PlayerState, video: Video, contentStartPosition: Long) {}
    fun onEndCardManualPlay(video: Video) {}
    fun onEndCardAutoPlay(video: Video) {}
    fun onChromecastInitiated(playerState: PlayerState, video: Video) {}
    fun onRestartClicked(playerState: PlayerState, video: Video) {}
    fun onId3PrivateReceived(playerState: PlayerState, owner: String) {}
    fun onPlaybackPlaying(playerState: PlayerState) {}
    fun onPlaybackPaused(playerState: PlayerState) {}
    fun onPlaybackFastForward(playerState: PlayerState) {}
    fun onPlaybackRewind(playerState: PlayerState) {}
    fun onPlaybackSeeking(playerState: PlayerState, position: Long) {}
    /**
     * PositionState carries a nullable ad position alongside the content position, so
     * implementations must pick which one to report.
     */
    fun onPlaybackPositionReporting(playerState: PlayerState, positionState: PositionState) {}
    fun onPlaybackError(playerState: PlayerState, exception: PlaybackException) {}
    /**
     * adState is nullable here and in onPlaybackStarted, unlike in the ad callbacks, so
     * implementations have to handle null.
     */
    fun onPlaybackPrepared(playerState: PlayerState, adState: AdState?) {}
    /**
     * playing tells whether playback is actually running at start; NielsenModule stops tracking
     * when it is false.
     */
    fun onPlaybackStarted(playerState: PlayerState, adState: AdState?, playing: Boolean) {}
    fun onPlaybackStopped(playerState: PlayerState) {}
    fun onPlaybackEnded(playerState: PlayerState) {}
    fun onPlayerImplementationChanged(playerState: PlayerState) {}

    /**
     * The ad callbacks always receive a non-null AdState, from which the break's location and the
     * current break can be read.
     */
    fun onAdBreakStarted(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {}
    fun onAdStarted(playerState: PlayerState, adState: AdState, ad: Ad) {}
    fun onAdEnded(playerState: PlayerState, adState: AdState, ad: Ad) {}
    fun onAdBreakEnded(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {}

    fun onClosedCaptioningChanged(playerState: PlayerState, value: Boolean) {}

    fun onEnterFullScreen(playerState: PlayerState) {}
    fun onExitFullScreen(playerState: PlayerState) {}

    fun onLivePlaybackRequested(playerState: PlayerState, liveStreamAnalytics: LiveStreamAnalytics) {}

    fun onAppBackgrounded() {}
    fun onAppForegrounded() {}

    /**
     * Abstract, so every module must define its own teardown.
     */
    fun destroy()
}
