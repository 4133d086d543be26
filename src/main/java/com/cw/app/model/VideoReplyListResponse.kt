/*
 * Holds the replies returned when videos are fetched by a list of guids.
 */
package com.cw.app.model

data class VideoReplyListResponse(
    val videos: List<VideoReply>
)
