package com.cw.app.ui.playback.player

/**
 * Enumerates the types of player errors.
 */
enum class PlayerExceptionType : PlaybackExceptionType {
    /**
     * Indicates an error loading or parsing input data.
     */
    SOURCE,

    /**
     * Indicates an error from the underlying renderer.
     */
    RENDERER,

    /**
     * Indicates that no exception occurred during playback, but a player has stopped advancing.
     */
    OTHER;

    /**
     * Keeps the inherited isFatal default, so every type here follows the same rule.
     */
    override val isFatal: Boolean get() = super.isFatal
}
