package com.cw.app.ui.playback.player

/**
 * Streams events back to the potential creator of a player.
 */
interface PlayerCallback {

    /**
     * Indicates that the underlying player implementation has been initialized.
     */
    fun onImplementationChanged() {}

    /**
     * Indicates that playback has prepared.
     *
     * @param adState state of ads playback.
     */
    fun onPlaybackPrepared(adState: AdState?) {}

    /**
     * Playback has started, or has resumed from a paused state.
     *
     * @param adState state of ads playback.
     * @param playing whether the player is playing.
     */
    fun onPlaybackStarted(adState: AdState?, playing: Boolean) {}

    /**
     * Playback has paused. Can be triggered by user action, ad start, or error.
     */
    fun onPlaybackPaused() {}

    /**
     * Playback is in a playing state.
     */
    fun onPlaybackPlaying() {}

    /**
     * The player has transitioned from the buffering state into playing.
     */
    fun onPlaybackProgressAdvancing() {}

    /**
     * The player has transitioned from a ready state to any other state, indicating that progress
     * has either stopped due to user interaction or user action.
     */
    fun onPlaybackProgressStopped() {}

    /**
     * Playback has ended, and will begin again from the start.
     */
    fun onPlaybackEnded() {}

    /**
     * Playback has been reset and cleared.
     */
    fun onPlaybackStopped() {}

    /**
     * User has initiated playback seeking. Playback position is set immediately prior to any
     * potential callbacks to streamPosition.
     *
     * @param position current playback position.
     */
    fun onPlaybackSeeking(position: Long) {}

    /**
     * Content has reached the requested [position], so allow playback to accelerate to catch up to
     * the intended seek position.
     */
    fun onPlaybackFastForward() {}

    /**
     * Content has finished seeking, so reset playback to normal.
     */
    fun onPlaybackRewind() {}

    /**
     * Content position has changed.
     *
     * @param contentPosition position in content.
     */
    fun onContentProgressUpdated(contentPosition: Long) {}

    /**
     * Indicates that an ad break has started, before an ad is selected for playback.
     *
     * @param adState state of ads playback.
     */
    fun onAdBreakStarted(adState: AdState) {}

    /**
     * Indicates that a new ad has started during an ad break.
     *
     * @param ad Ad instance that has started via [AdState] callback.
     */
    fun onAdStarted(adState: AdState, ad: Ad) {}

    /**
     * Indicates that an ad break has ended.
     *
     * @param adState state of ads playback.
     */
    fun onAdBreakEnded(adState: AdState) {}

    /**
     * Indicates that an ad has ended during an ad break.
     *
     * @param ad Ad instance that has ended via [AdState] callback.
     */
    fun onAdEnded(adState: AdState, ad: Ad) {}

    /**
     * Indicates that a 'private' ID3 tag has been received from an underlying data stream.
     */
    fun onId3PrivateReceived(owner: String) {}

    /**
     * Indicates that a 'user text' frame has been received from an underlying data stream.
     */
    fun onId3UserTextReceived(userText: String) {}

    /**
     * Indicates that an error has occurred during playback.
     *
     * @param playbackException exception thrown during playback.
     */
    fun onPlaybackError(playbackException: PlaybackException) {}

    /**
     * A seek requested for the specified position. The seek position can be modified to ensure that
     * playback cannot seek into an ad. The source of the seek, user or programmatic, has to be
     * filtered in the handling code. The default return value, which does not change the seek
     * position, should be returned whenever that is not the intent.
     */
    fun onSeekRequested(position: Long): Long = position
}
