/*
 * Moshi reads the JSON key next_episodes into promotedVideoInfos, beside videos.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class VideoListResponse(
    @Json(name = "next_episodes") val promotedVideoInfos: List<PromotedVideoInfo>,
    val videos: List<Video>
)
