/*
 * The phase of an ad break: not yet known, in progress, or ended.
 */
package com.cw.app.ui.playback.player

enum class AdBreakState {
    UNKNOWN, IN_PROGRESS, ENDED
}
