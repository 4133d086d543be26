/*
 * Stores the environment name under a fixed key; reads production until another value, such as
 * staging, is saved.
 */
package com.cw.app.setting.app

import android.content.Context

import com.cw.app.setting.core.StringSetting

class EnvironmentSetting(context: Context) : StringSetting(
    context,
    KEY,
    passedInDefaultValue = VALUE_PRODUCTION
) {
    companion object {
        const val KEY = "environment"

        const val VALUE_STAGING = "staging"
        const val VALUE_PRODUCTION = "production"
    }
}
