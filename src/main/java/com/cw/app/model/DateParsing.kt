/*
 * Turns feed timestamp text into a Date in two ways that share one pattern: a plain function that
 * returns null for bad text, and a String extension that throws. The extension needs its own JVM
 * name because both would otherwise compile to parseDate(String).
 */
package com.cw.app.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Feed dates carry a numeric zone offset, e.g. "2021-03-01T20:00:00-0500".
 */
private const val FEED_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZ"

/**
 * Unparsable text gives null.
 */
fun parseDate(text: String): Date? = try {
    // A new formatter is made per call, so no SimpleDateFormat instance, which keeps mutable
    // state, is shared.
    SimpleDateFormat(FEED_DATE_PATTERN).parse(text)
} catch (e: ParseException) {
    null
}

/**
 * Unparsable text throws ParseException.
 */
@JvmName("parseDateStrict")
fun String.parseDate(): Date = SimpleDateFormat(FEED_DATE_PATTERN).parse(this)!!
