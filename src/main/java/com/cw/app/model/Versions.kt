package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Version strings of the config, promos, shows, grouped shows and videos
 */
data class Versions(
    val config: String,
    val promos: String,
    val shows: String,
    @Json(name = "shows-grouped") val showsGrouped: String,
    val videos: String
)
