/*
 * Video is a data class that Moshi fills from JSON, with @Json mapping the feed's snake_case keys
 * onto its properties. Most values arrive as strings, and lazy properties turn them into numbers,
 * dates and labels. Each lazy value is computed once, on first read, without locking. Date parsing
 * goes through two SimpleDateFormat instances in the companion object, which every Video shares.
 */
package com.cw.app.model

import com.squareup.moshi.Json
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

data class Video(
        override val guid: String,
        @Json(name = "series_name") val seriesName: String,
        @Json(name = "show_slug") val showSlug: String,
        val title: String,
        @Json(name = "season") val seasonNumberText: String,
        @Json(name = "episode") val episodeNumber: String,
        @Json(name = "description_long") val description: String,
        @Json(name = "airdate") val airDateText: String,
        val overlay: String,
        @Json(name = "fullep") val fullEpisode: Int,
        @Json(name = "nielsen_genre") val nielsenGenre: String,
        @Json(name = "comscore_genre") val comscoreGenre: String,
        val duration: String,
        @Json(name = "duration_secs") val durationInSecondsText: String,
        @Json(name = "thumbnail") val thumbnailUrl: String,
        @Json(name = "large_thumbnail") val largeThumbnailUrl: String,
        val rating: String,
        @Json(name = "is_new") val isNew: Boolean,
        val adZone: String,
        @Json(name = "mpx_url") val mpxUrl: String,
        @Json(name = "orig_content_type") val contentTypeText: String,
        @Json(name = "start_time") val startTimeText: String,
        @Json(name = "tms_id") val tmsId: String,
        @Json(name = "series") val comscoreSeriesCode: String,
        @Json(name = "c3_expiration") val c3ExpirationTimeText: String,
        @Json(name = "c3_guid") val c3Guid: String,
        @Json(name = "mpx_c3_url") val c3MpxUrl: String,
        @Json(name = "deeplink") val deepLink: String?
) : VideoReply {

    // Uses duration_secs first and falls back to parsing duration. For example, a blank
    // duration_secs with "1:02:03" gives 3723. If duration_secs is non-numeric, the result is null
    // and duration is not tried.
    val durationInSeconds: Int? by lazy(LazyThreadSafetyMode.NONE) {
        try {
            when {
                !durationInSecondsText.isBlank() -> durationInSecondsText.toInt()
                // hhmmssToSeconds catches its own errors, so a malformed duration gives 0 here,
                // not null.
                !duration.isBlank() -> hhmmssToSeconds(duration)
                else -> null
            }
        } catch (e: NumberFormatException) {
            null
        }
    }

    // Episode numbers of 100 or more keep only their last two digits.
    val episodeLabel: String by lazy(LazyThreadSafetyMode.NONE) {
        try {
            val ep = episodeNumber.toInt()
            (if (ep >= 100) ep % 100 else ep).toString()
        } catch (e: NumberFormatException) {
            // Text that is not a number, such as a special label, is returned unchanged.
            episodeNumber
        }
    }

    // airdate is date-only and is read in the default time zone. The start and C3 times use the
    // ISO pattern with a zone offset. Blank or unparseable text gives null.
    val airDate: Date? by lazy(LazyThreadSafetyMode.NONE) { parseDate(airDateText, simpleDateFormat) }

    val startTime: Date? by lazy(LazyThreadSafetyMode.NONE) { parseDate(startTimeText, isoDateFormat) }

    private val c3ExpirationTime: Date? by lazy(LazyThreadSafetyMode.NONE) { parseDate(c3ExpirationTimeText, isoDateFormat) }

    val seasonNumber: Int? by lazy(LazyThreadSafetyMode.NONE) {
        try {
            if (!seasonNumberText.isBlank()) seasonNumberText.toInt() else null
        } catch (e: NumberFormatException) {
            null
        }
    }

    val isEpisode: Boolean
        get() = fullEpisode == 1

    val hasCredits: Boolean
        get() = isEpisode

    // The expiration date is cached, but the comparison with the current time runs on every read.
    // A missing or unparseable expiration counts as false.
    val isC3Asset: Boolean
        get() = c3ExpirationTime?.let { Date().before(it) } ?: false

    companion object {

        /**
         * Only ParseException is caught; any other exception propagates.
         */
        private fun parseDate(text: String, format: SimpleDateFormat): Date? = try {
            if (text.isBlank()) null else format.parse(text)
        } catch (e: ParseException) {
            null
        }

        // Converts "[hh:][mm:]ss" to seconds; anything else yields 0.
        private fun hhmmssToSeconds(duration: String, delimiter: String = ":"): Int = try {
            // The parts are reversed so seconds come first and the multiplier grows 1, 60, 3600.
            // For example, "1:02:03" gives 3 + 2×60 + 1×3600 = 3723.
            duration.split(delimiter).reversed().let { array ->

                if (array.isEmpty() || array.size > 3) {
                    // This is caught below along with non-numeric parts, so more than three parts
                    // yields 0.
                    throw Exception()
                }

                var multiplier = 1
                var total = 0
                array.forEach {
                    total += it.toInt() * multiplier
                    multiplier *= 60
                }
                total
            }
        } catch (e: Exception) {
            0
        }

        private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")
    }
}
