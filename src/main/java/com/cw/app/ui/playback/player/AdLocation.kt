/*
 * Where an ad break sits in the content: before it, within it, or after it.
 */
package com.cw.app.ui.playback.player

enum class AdLocation {
    PRE_ROLL, MID_ROLL, POST_ROLL
}
