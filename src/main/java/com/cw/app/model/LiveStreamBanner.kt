/*
 * Holds the banner image URL read from the JSON key app_1280_url.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class LiveStreamBanner(
	@Json(name ="app_1280_url") val imageUrl: String
)
