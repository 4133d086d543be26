/*
 * Persists a dark-mode flag as a boolean preference defaulting to false.
 */
package com.cw.app.setting.app

import android.content.Context

import com.cw.app.setting.core.BooleanSetting

class DarkModeEnabledSetting(context: Context) : BooleanSetting(context, "setting.dark_mode_enabled")
