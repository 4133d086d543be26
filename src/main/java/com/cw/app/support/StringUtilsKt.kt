@file:JvmName("StringUtilsKt")

package com.cw.app.support

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

// Converts the given duration (in seconds) to a formatted string representing the hours and minutes (i.e. 4h55m).
fun convertToFormattedTime(durationInSeconds: Double): String {
	if (durationInSeconds <= 0) return "0m"
	val duration = durationInSeconds.toInt() // Drop fractional seconds by casting to an int.
	// E.g. 17700.9 seconds becomes 17700, which is 4 hours and 55 minutes, giving "4h55m". Any
	// value under 60 seconds gives "0m".
	val hours = duration / 3600
	val minutes = (duration - hours * 3600) / 60
	return when {
		hours == 0 -> "${minutes}m"
		minutes == 0 -> "${hours}h"
		else -> "${hours}h${minutes}m"
	}
}

/**
 * Blank strings also fall back; with no resId the result is an empty string.
 */
fun getStringWithFallbackResId(str: String?, @StringRes resId: Int?, resources: Resources) =
	if (str.isNullOrBlank()) resId?.let(resources::getString) ?: "" else str

/**
 * A count of zero uses the plural resource.
 */
fun getFormattedCountString(@PluralsRes pluralId: Int, @StringRes singularId: Int, count: Int, resources: Resources) =
	resources.getString(if (count == 1) singularId else pluralId, count)

// todo: this would be a good candidate for string externalization.
private const val HYPERLINK_TEMPLATE = "<a href='{link}'>{text}</a>"
fun getHyperlinkText(text: String, link: String) = HYPERLINK_TEMPLATE
	.replace("{link}", link)
	.replace("{text}", text)
