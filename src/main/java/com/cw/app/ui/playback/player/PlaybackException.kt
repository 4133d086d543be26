/*
 * An exception carrying a PlaybackExceptionType, whose isFatal flag classifies the failure.
 */
package com.cw.app.ui.playback.player

class PlaybackException(
    val type: PlaybackExceptionType, message: String? = null, cause: Throwable? = null
) : Exception(message, cause)
