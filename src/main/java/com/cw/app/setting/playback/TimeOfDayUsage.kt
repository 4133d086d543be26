/*
 * Immutable four-bucket usage tally where incrementUsage returns a new copy with exactly one
 * bucket raised by one.
 */
package com.cw.app.setting.playback

data class TimeOfDayUsage(val morning: Int, val afternoon: Int, val evening: Int, val night: Int) {
	fun incrementUsage(hour: Int): TimeOfDayUsage {
		var morningUsage = morning
		var afternoonUsage = afternoon
		var eveningUsage = evening
		var nightUsage = night
		when {
			// For example, hour 11 is morning and 12 is afternoon, while hours 0–4, 21–23 and
			// out-of-range hours fall to night.
			hour in 5..11 -> morningUsage++
			hour in 12..16 -> afternoonUsage++
			hour in 17..20 -> eveningUsage++
			else -> nightUsage++
		}
		return TimeOfDayUsage(morningUsage, afternoonUsage, eveningUsage, nightUsage)
	}
}
