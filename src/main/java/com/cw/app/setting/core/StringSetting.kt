/*
 * Maps a nullable string onto one shared-preferences key, returning the constructor default, which
 * is null unless given, when the key is absent. Assigning null to the inherited value removes the
 * key rather than calling saveTo.
 */
package com.cw.app.setting.core

import android.content.Context
import android.content.SharedPreferences

open class StringSetting constructor(
    // super classes require this parameter to be passed
    context: Context,

    key: String,
    private val passedInDefaultValue: String? = null

) : PrimitiveSetting<String?>(context, key) {
    override fun getFrom(sharedPreferences: SharedPreferences): String? {
        return sharedPreferences.getString(key, passedInDefaultValue)
    }

    override fun saveTo(sharedPreferencesEditor: SharedPreferences.Editor, value: String?) {
        sharedPreferencesEditor.putString(key, value)
    }
}
