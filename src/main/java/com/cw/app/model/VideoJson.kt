package com.cw.app.model

data class VideoJson(
    val guid: String,
    val series_name: String,
    val showSlug: String,
    val epTitle: String,
    val season: String,
    val epNumber: String,
    val description_long: String,
    val airdate: String,
    val nielsen_genre: String,
    val comscore_genre: String,
    val duration: String,
    val duration_secs: String,
    val thumbURL: String,
    val rating: String,
    val adZone: String,
    val deeplink: String?
) {
    /**
     * Fields the JSON lacks get placeholders: empty strings, status 0 and hasXyakticsUrl false.
     * Only deeplink passes through as possibly null, while web_deeplink is always empty. Callers
     * cannot tell a missing value from a real empty one.
     */
    fun toVideo(): Video =
        Video(
            guid = guid,
            series_name = series_name,
            showSlug = showSlug,
            epTitle = epTitle,
            season = season,
            epNumber = epNumber,
            description_long = description_long,
            airdate = airdate,
            length_secs = "",
            status = 0,
            nielsen_genre = nielsen_genre,
            comscore_genre = comscore_genre,
            duration = duration,
            duration_secs = duration_secs,
            thumbURL = thumbURL,
            web_deeplink = "",
            rating = rating,
            hasXyakticsUrl = false,
            adZone = adZone,
            description = "",
            episodeType = "",
            keywordsEps = "",
            videoId = "",
            series_id = "",
            show_series_details_path = "",
            angleNumber = "",
            angleType = "",
            deeplink = deeplink
        )
}
