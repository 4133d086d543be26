/*
 * Kinds of ad error: LOAD keeps the default fatal flag, while OTHER is non-fatal.
 */
package com.cw.app.ui.playback.player

enum class AdExceptionType : PlaybackExceptionType {
    LOAD,
    OTHER {
        override val isFatal: Boolean
            get() = false
    }
}
