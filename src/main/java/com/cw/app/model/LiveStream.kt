/*
 * Describes a live stream read from JSON; isLiveStreamOn tests whether the device's current time
 * falls inside the stream's start and end dates.
 */
package com.cw.app.model

import com.squareup.moshi.Json

import java.util.Calendar

data class LiveStream (
	@Json(name ="live_toggle") val liveToggle: Int,
	@Json(name ="channel") val url: String,
	@Json(name ="button") val title: String,
	@Json(name ="banners") val banner: LiveStreamBanner,
	@Json(name ="start_date") val startDateText: String,
	@Json(name ="end_date") val endDateText: String,
	val analytics: LiveStreamAnalytics
) {
  fun isLiveStreamOn(): Boolean {
    val startDate = parseDate(startDateText)
    val endDate = parseDate(endDateText)

    // If either date text parses to null, the stream counts as off.
    if (startDate != null && endDate != null) {
      val calendar = Calendar.getInstance()
      val currentDate = calendar.time

      // Both ends of the window are inclusive.
      return currentDate >= startDate && currentDate <= endDate
    }

    return false
  }
}
