package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Error reply for a video, carrying the message from the "error_message" field
 */
data class VideoError(
    override val guid: String,
    @Json(name = "error_message") val errorMessage: String
) : VideoReply
