/*
 * Pairs a season's number with the videos that make up its episodes.
 */
package com.cw.app.ui.season

import com.cw.app.model.Video

data class Season (
    val seasonNumber: Int,
    val episodeList: List<Video>
)
