/*
 * Holds the show slug, show title and video GUID attached to a live stream.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class LiveStreamAnalytics(
  @Json(name = "show_slug") val showSlug: String,
  @Json(name = "show_title") val showTitle: String,
  @Json(name = "video_guid") val videoGuid: String
)
