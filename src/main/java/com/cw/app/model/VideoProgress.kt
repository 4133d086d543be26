/*
 * Records a video's playback position and modification time; dismissed defaults false.
 */
package com.cw.app.model

data class VideoProgress(
    val guid: String,
    val modifiedTime: Long,
    val contentPosition: Long,
    val dismissed: Boolean = false
)
