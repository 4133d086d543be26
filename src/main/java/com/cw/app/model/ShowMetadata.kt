package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Additional metadata about a "show"
 */
data class ShowMetadata(
    val title: String,
    val slug: String,
    val description: String,
    @Json(name = "featured_trailer") val featuredTrailer: FeaturedTrailer?
)
