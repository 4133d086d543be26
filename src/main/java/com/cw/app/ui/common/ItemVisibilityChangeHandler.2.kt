package com.cw.app.ui.common

/**
 * Starting requires a higher threshold than pausing.
 */
private const val PAUSE_PLAYBACK_THRESHOLD = 0.5f
private const val START_PLAYBACK_THRESHOLD = 0.9f
private const val START_PLAYBACK_DELAY = 50L
