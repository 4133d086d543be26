package com.cw.app.support

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.cw.app.setting.app.DarkModeEnabledSetting

object ThemeManager {

	/**
	 * Changes night/day mode depending on setting
	 */
	fun updateNightDayMode(context: Context) {
		// Set night mode
		val nightMode = if (DarkModeEnabledSetting(context).value == true) {
			AppCompatDelegate.MODE_NIGHT_YES // Night mode
		} else {
			AppCompatDelegate.MODE_NIGHT_NO // Day mode
		}
		// Only an explicit true selects night mode; null or false gives day. The mode applies
		// app-wide.
		AppCompatDelegate.setDefaultNightMode(nightMode)
	}

}
