package com.cw.app.ui.playback

/**
 * Encapsulates a playback position, where the position can be derived from one of two sources.
 */
data class ResumePosition(
  val positionMs: Long,

  /**
   * Indicates whether `positionMs` is a playback position.
   */
  val isPlaybackPosition: Boolean
)
