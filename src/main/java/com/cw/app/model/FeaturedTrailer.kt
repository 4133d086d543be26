/*
 * Holds the trailer video URL read from the JSON key video_mp4.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class FeaturedTrailer(
	@Json(name = "video_mp4") val trailerUrl: String
)
