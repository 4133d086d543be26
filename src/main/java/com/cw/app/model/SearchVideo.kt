package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Model class for CW search video.
 */

data class SearchVideo(
    @Json(name = "t")
    val title: String,

    @Json(name = "k")
    val guid: String,

    @Json(name = "show_slug")
    val showSlug: String,

    @Json(name = "show_title")
    val seriesName: String,

    @Json(name = "season")
    val seasonNumber: String,

    @Json(name = "ep_number")
    val episodeNumber: String,

    @Json(name = "duration")
    val duration: String,

    @Json(name = "thumb")
    val thumbnailUrl: String,

    @Json(name = "fullep")
    val fullEpisode: Int,

    @Json(name = "schedule")
    val brand: String,

    @Json(name = "start_time")
    val airDateText: String,

    @Json(name = "deeplink")
    val deepLink: String?,
)
