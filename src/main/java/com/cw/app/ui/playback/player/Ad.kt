/*
 * Immutable description of one ad: identifier, index, title and duration.
 */
package com.cw.app.ui.playback.player

data class Ad(val id: String, val index: Int, val title: String, val duration: Long)
