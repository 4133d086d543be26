/*
 * Holds two video lists: the next video and recommended items.
 */
package com.cw.app.model

data class VideoRecommendationJson(
    val nextVideo: List<VideoJson>,
    val recommendedItems: List<VideoJson>
)
