/*
 * Moshi-mapped banner config holding an app-load video URL and a URL prefix.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class Banners(
    @Json(name = "app_load_video")
    val appLoadVideoUrl: String,
    @Json(name = "url_prefix")
    val urlPrefix: String
)
