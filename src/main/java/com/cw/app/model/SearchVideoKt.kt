/*
 * Builds a Video from one search result, copying the fields that search provides and filling each
 * remaining string slot with an empty string and the boolean slot with false.
 */
package com.cw.app.model

fun convertSearchVideoToVideo(searchVideo: SearchVideo): Video {
    // The arguments are positional, so any reordering of Video's constructor parameters silently
    // misplaces these values; deepLink is passed through even when null.
    return Video(
        searchVideo.guid,
        searchVideo.seriesName,
        searchVideo.showSlug,
        searchVideo.title,
        searchVideo.seasonNumber,
        searchVideo.episodeNumber,
        "",
        searchVideo.airDateText,
        "",
        searchVideo.fullEpisode,
        "",
        "",
        searchVideo.duration,
        "",
        searchVideo.thumbnailUrl,
        "",
        "",
        false,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        searchVideo.deepLink,
    )
}
