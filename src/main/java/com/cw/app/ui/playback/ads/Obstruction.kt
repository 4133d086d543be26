/*
 * Pairs a view with a purpose category and a free-text reason. Because it is a data class,
 * equality compares all three fields.
 */
package com.cw.app.ui.playback.ads

import android.view.View

data class Obstruction(val view: View, val purpose: ObstructionPurpose, val reason: String)
