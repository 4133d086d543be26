package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Model class for CW search response.
 */

data class SearchResponse(
    val result: String,

    @Json(name = "q")
    val query: String,

    val message: String,

    @Json(name = "items")
    val videos: List<SearchVideo>
)
