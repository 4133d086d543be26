/*
 * An ad break spanning startTime to endTime, with its duration computed once, lazily and without
 * locking.
 */
package com.cw.app.ui.playback.player

data class AdBreak(val index: Int, val startTime: Long, val endTime: Long, val played: Boolean) {
    val duration: Long by lazy(LazyThreadSafetyMode.NONE) { endTime - startTime }
}
