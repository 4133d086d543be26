package com.cw.app.ui.playback

/**
 * Length of the end card, in seconds.
 */
const val END_CARD_DURATION_SECONDS = 30
