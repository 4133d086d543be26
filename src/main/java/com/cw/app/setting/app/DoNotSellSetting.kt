/*
 * Stores a do-not-sell opt-in as a small JSON object in the default shared preferences, holding
 * the flag and the time it was set. Reading the flag gives false when no object, key or boolean is
 * found. Turning it on writes a fresh object stamped with the current time. Turning it off stores
 * null, which the inherited value setter turns into a delete of the key.
 */
package com.cw.app.setting.app

import android.content.Context

import com.cw.app.setting.core.JSONSetting

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class DoNotSellSetting(context: Context) : JSONSetting(context, "setting.do_not_sell_json") {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")

    var isEnabled: Boolean
        get() {
            return try {
                this.value?.getBoolean(DO_NOT_SELL_KEY)
            } catch (e: JSONException) {
                false
            } ?: false
        }
        set(value) {
            // Skips the write when nothing changes, so an already enabled flag keeps its original
            // timestamp.
            if (value == isEnabled) {
                return
            }

            val doNotSellJSON = if (value) {
                JSONObject()
                    .put(DO_NOT_SELL_KEY, value)
                    .put(
                        SET_ON_KEY,
                        getFormattedDateTime(Date())
                    )
            } else {
                null
            }

            this.value = doNotSellJSON
        }

    @Throws(ParseException::class, JSONException::class)
    fun getDateSet(): Date? {
        // The stored object is never null here, so a missing timestamp raises JSONException from
        // getString.
        return this.value?.getString(SET_ON_KEY)?.let { dateString ->
            getParsedDate(dateString)
        }
    }

    private fun getFormattedDateTime(date: Date): String {
        return dateFormat.format(date)
    }

    @Throws(ParseException::class)
    private fun getParsedDate(dateString: String): Date? {
        return dateFormat.parse(dateString)
    }
}

private const val DO_NOT_SELL_KEY = "donotSell"
private const val SET_ON_KEY = "donotSellSetOn"
