/*
 * Persists a TimeOfDayUsage as four separate int preferences, one per bucket, through the read,
 * save and delete hooks of Setting. All three hooks share the same four key constants, so adding a
 * bucket means changing each hook.
 */
package com.cw.app.setting.playback

import android.content.Context
import android.content.SharedPreferences
import com.cw.app.setting.core.Setting

class TimeOfDayUsageSetting(context: Context) : Setting<TimeOfDayUsage>(context) {
	override fun getFrom(sharedPreferences: SharedPreferences): TimeOfDayUsage {
		// A missing key reads as 0, so a fresh install yields all-zero usage.
		val morning = sharedPreferences.getInt(KEY_MORNING, 0)
		val afternoon = sharedPreferences.getInt(KEY_AFTERNOON, 0)
		val evening = sharedPreferences.getInt(KEY_EVENING, 0)
		val night = sharedPreferences.getInt(KEY_NIGHT, 0)
		return TimeOfDayUsage(morning, afternoon, evening, night)
	}

	override fun saveTo(sharedPreferencesEditor: SharedPreferences.Editor, value: TimeOfDayUsage) {
		sharedPreferencesEditor.putInt(KEY_MORNING, value.morning)
		sharedPreferencesEditor.putInt(KEY_AFTERNOON, value.afternoon)
		sharedPreferencesEditor.putInt(KEY_EVENING, value.evening)
		sharedPreferencesEditor.putInt(KEY_NIGHT, value.night)
	}

	override fun deleteFrom(sharedPreferencesEditor: SharedPreferences.Editor) {
		// This is Kotlin's scope function apply, not Editor.apply(), so the removals are only
		// staged on the given editor.
		sharedPreferencesEditor.apply {
			remove(KEY_MORNING)
			remove(KEY_AFTERNOON)
			remove(KEY_EVENING)
			remove(KEY_NIGHT)
		}
	}

	companion object {
		private const val KEY_MORNING = "playback.time_of_day.morning"
		private const val KEY_AFTERNOON = "playback.time_of_day.afternoon"
		private const val KEY_EVENING = "playback.time_of_day.evening"
		private const val KEY_NIGHT = "playback.time_of_day.night"
	}
}
