/*
 * Error kinds for feed-based playback checks; LOAD marks a failed feed load.
 */
package com.cw.app.ui.playback

import com.cw.app.ui.playback.player.PlaybackExceptionType

enum class ThePlatformExceptionType : PlaybackExceptionType {
  LOAD
}
