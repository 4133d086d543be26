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
     * Fields the JSON lacks get placeholders: empty strings, fullEpisode 0 and isNew false. Only
     * deeplink passes through as possibly null, while largeThumbnailUrl is always empty. Callers
     * cannot tell a missing value from a real empty one.
     */
    fun toVideo(): Video =
        Video(
            guid = guid,
            seriesName = series_name,
            showSlug = showSlug,
            title = epTitle,
            seasonNumberText = season,
            episodeNumber = epNumber,
            description = description_long,
            airDateText = airdate,
            overlay = "",
            fullEpisode = 0,
            nielsenGenre = nielsen_genre,
            comscoreGenre = comscore_genre,
            duration = duration,
            durationInSecondsText = duration_secs,
            thumbnailUrl = thumbURL,
            largeThumbnailUrl = "",
            rating = rating,
            isNew = false,
            adZone = adZone,
            mpxUrl = "",
            contentTypeText = "",
            startTimeText = "",
            tmsId = "",
            comscoreSeriesCode = "",
            c3ExpirationTimeText = "",
            c3Guid = "",
            c3MpxUrl = "",
            deepLink = deeplink
        )
}
