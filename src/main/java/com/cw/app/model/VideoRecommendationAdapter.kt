/*
 * Moshi adapter that builds a VideoRecommendation from VideoRecommendationJson, converting each
 * entry through toVideo.
 */
package com.cw.app.model

import com.squareup.moshi.FromJson

class VideoRecommendationAdapter {

    @FromJson
    internal fun fromJson(json: VideoRecommendationJson): VideoRecommendation {
        // first() throws when nextVideo is empty, and any later entries are ignored.
        return VideoRecommendation(
            nextVideo = json.nextVideo.first().toVideo(),
            recommendedVideos = json.recommendedItems.map { it.toVideo() }
        )
    }
}
