/*
 * Names four fixed categories for why a view counts as an obstruction.
 */
package com.cw.app.ui.playback.ads

enum class ObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
