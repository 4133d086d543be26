/*
 * Carries cache timeouts for the videos, promos, shows, schedule, albums and photos feeds and for
 * images.
 */
package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Moshi reads each value from its snake_case JSON key; the property names mark every value as
 * minutes.
 */
data class CacheTimeouts(
    @Json(name = "videos_feed_cache_timeout") val videosFeedTimeoutInMins: Int,
    @Json(name = "promos_feed_cache_timeout") val promosFeedTimeoutInMins: Int,
    @Json(name = "shows_feed_cache_timeout") val showsFeedTimeoutInMins: Int,
    @Json(name = "schedule_feed_cache_timeout") val scheduleFeedTimeoutInMins: Int,
    @Json(name = "albums_feed_cache_timeout") val albumsFeedTimeoutInMins: Int,
    @Json(name = "photos_feed_cache_timeout") val photosFeedTimeoutInMins: Int,
    @Json(name = "images_cache_timeout") val imagesTimeoutInMins: Int
)
