package com.cw.app.ui.playback.player

/**
 * CW player state.
 */
interface PlayerState {

    /**
     * Underlying player instance. Its type and type cast are determined by the player manager.
     */
    val implementation: Any?

    /**
     * Current player position.
     */
    val currentPosition: Long

    /**
     * Current player duration.
     */
    val duration: Long

    /**
     * Content URL.
     */
    val url: String?

    /**
     * Playback position state.
     */
    val positionState: PositionState

    /**
     * Maps the given content position to a player position. This function is useful for
     * abstracting away differences in player position when ads are playing.
     *
     * @param contentPosition content position from which to calculate player position.
     */
    fun getPlayerPosition(contentPosition: Long): Long?

    /**
     * Maps the current player position to a content position.
     * @param playerPosition player position from which to calculate content position.
     */
    fun getContentPosition(playerPosition: Long): Long?
}
