package com.cw.app.model

import com.squareup.moshi.Json
import java.util.Calendar
import kotlin.LazyThreadSafetyMode

data class PromotedVideoInfo(
    @Json(name = "date")
    var dateMessage: String,

    val caption: String,
    val episode_title: String,

    @Json(name = "episode_number")
    val episodeNumber: String
) {
    // We parse date message to check if we should treat this video as sneak peek
    // Expected format of input date is "12 . 22 . 20" for December 22, 2020 (without
    // quotation mark)
    val calendarDate by lazy(mode = LazyThreadSafetyMode.NONE) {
        // Computed once on first read and not synchronized; later changes to dateMessage do not
        // update it.
        parseDateToCalendar(dateMessage, " . ")
    }

    val shouldShowPromo: Boolean
        get() {
            if (calendarDate == null) {
                // The purpose of if statement check above is to show button for sneak peek
                // regardless of whether we can infer date from it. More specifically, if the
                // message is in different format, instead of not showing the button altogether,
                // we always show it.
                return true
            }

            // Delegated properties cannot be smart cast, so the elvis yields a non-null Calendar;
            // the null case already returned above.
            val date = calendarDate ?: return false

            // Remove time part for current date so that hours and below will not affect
            // comparisons
            val today = getCalendarWithoutTime()

            // Both sides have their time zeroed, so a date equal to today still shows the promo.
            return !date.before(today)
        }

    companion object {
        private fun parseDateToCalendar(date: String, delimiter: String): Calendar? {
            try {
                // Expected format of input date is "12 . 22 . 20" for December 22, 2020 (without
                // quotation mark). Any other format makes parsing fail, so we surround the
                // parsing with try catch block
                val dateItems = date.split(delimiter)

                // Subtract by 1 because Calendar's January is 0
                val month = dateItems[0].toInt() - 1

                val day = dateItems[1].toInt()

                // Calculate full year (2000 + 20 = 2020)
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                // The century comes from the current year: in 2024, "20" gives 2000 + 20 = 2020,
                // but "99" gives 2099.
                val year = 100 * (currentYear / 100) + dateItems[2].toInt()

                return getCalendarWithoutTime().apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }
            } catch (e: Exception) {
                // Too few parts or non-numeric items end here, and null makes shouldShowPromo
                // return true.
                return null
            }
        }

        // Get today's date information without the time information (hours / minutes / seconds)
        private fun getCalendarWithoutTime() = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
}
