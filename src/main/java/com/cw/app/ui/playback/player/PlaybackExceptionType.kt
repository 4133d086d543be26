/*
 * Classifies playback errors; an implementation is fatal unless it overrides isFatal.
 */
package com.cw.app.ui.playback.player

interface PlaybackExceptionType {
    val isFatal: Boolean
        get() = true
}
