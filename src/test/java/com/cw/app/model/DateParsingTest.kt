/*
 * Tests parseDate in its two forms and LiveStream.isLiveStreamOn, which compares the current time
 * with the stream's parsed start and end. The top-level function gives null for input it can't
 * parse, while the String extension throws ParseException.
 */
package com.cw.app.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DateParsingTest {
    private val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")

    private fun liveStream(start: String, end: String) = LiveStream(
        1, "url", "Live", LiveStreamBanner("image"), start, end, LiveStreamAnalytics("slug", "Show", "guid")
    )

    @Test
    fun feedDatesCarryTheirZoneOffset() {
        // 20:00 at -0500 and 01:00 the next day at +0000 are the same instant, so both parse to
        // one Date.
        assertEquals(Date(1614646800000L), parseDate("2021-03-01T20:00:00-0500"))
        assertEquals(Date(1614646800000L), "2021-03-02T01:00:00+0000".parseDate())
    }

    @Test
    fun unparsableDatesGiveNullOrThrow() {
        assertNull(parseDate("2021-03-01"))
        assertNull(parseDate(""))
        try {
            "yesterday".parseDate()
            throw AssertionError("no ParseException")
        } catch (e: ParseException) {
        }
    }

    @Test
    fun aLiveStreamIsOnOnlyBetweenItsDates() {
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        // Uses the same pattern the feed dates use, so each bound is now plus or minus whole hours
        // with the local offset written in.
        fun at(offset: Long) = format.format(Date(now + offset))

        assertTrue(liveStream(at(-hour), at(hour)).isLiveStreamOn())
        assertFalse(liveStream(at(hour), at(2 * hour)).isLiveStreamOn())
        assertFalse(liveStream(at(-2 * hour), at(-hour)).isLiveStreamOn())
        // An unparsable start makes the stream off rather than throwing.
        assertFalse(liveStream("soon", at(hour)).isLiveStreamOn())
    }
}
