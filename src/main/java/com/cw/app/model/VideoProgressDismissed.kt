/*
 * Marks a video guid as dismissed, with the flag defaulting to true.
 */
package com.cw.app.model

data class VideoProgressDismissed(
    val guid: String,
    val dismissed: Boolean = true
)
