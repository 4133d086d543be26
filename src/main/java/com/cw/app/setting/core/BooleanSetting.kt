/*
 * Maps a boolean onto one shared-preferences key. Reads return the stored value or the constructor
 * default, which is false unless given. Writes put the value through the editor that the inherited
 * value setter commits.
 */
package com.cw.app.setting.core

import android.content.Context
import android.content.SharedPreferences

open class BooleanSetting constructor(
    // super classes require this parameter to be passed
    context: Context,

    key: String,
    private val passedInDefaultValue: Boolean = false

) : PrimitiveSetting<Boolean>(context, key) {
    override fun getFrom(sharedPreferences: SharedPreferences): Boolean {
        return sharedPreferences.getBoolean(key, passedInDefaultValue)
    }

    override fun saveTo(sharedPreferencesEditor: SharedPreferences.Editor, value: Boolean) {
        sharedPreferencesEditor.putBoolean(key, value)
    }
}
