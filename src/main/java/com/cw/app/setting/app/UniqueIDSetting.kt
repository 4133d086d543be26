package com.cw.app.setting.app

import android.content.Context
import android.content.SharedPreferences

import com.cw.app.setting.core.StringSetting

import java.util.UUID

class UniqueIDSetting(context: Context) : StringSetting(context, "unique_id") {
    // Generates and stores a new ID the first time none is found
    override fun getFrom(sharedPreferences: SharedPreferences): String {
        // Assigning value commits the new ID, so later reads return this same one.
        return super.getFrom(sharedPreferences) ?: UUID.randomUUID().toString().also { value = it }
    }
}
