package com.cw.app.ui.playback.player

/**
 * State of player position.
 */
interface PositionState {
    /**
     * Playback position.
     */
    val playbackPosition: Long

    /**
     * Playback duration.
     */
    val playbackDuration: Long

    /**
     * Content position.
     */
    val contentPosition: Long

    /**
     * Content duration.
     */
    val contentDuration: Long

    /**
     * Ad position.
     */
    val adPosition: Long?
}
