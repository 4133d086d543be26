/*
 * Pairs one next video with a list of recommended videos.
 */
package com.cw.app.model

data class VideoRecommendation(
    val nextVideo: Video,
    val recommendedVideos: List<Video>
)
