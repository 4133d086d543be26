/*
 * Maps a long onto one shared-preferences key. Reads return the stored value or the required
 * constructor default. Writes put the value through the editor that the inherited value setter
 * commits.
 */
package com.cw.app.setting.core

import android.content.Context
import android.content.SharedPreferences

open class LongSetting constructor(
    // super classes require this parameter to be passed
    context: Context,

    key: String,
    private val passedInDefaultValue: Long

) : PrimitiveSetting<Long>(context, key) {
    override fun getFrom(sharedPreferences: SharedPreferences): Long {
        return sharedPreferences.getLong(key, passedInDefaultValue)
    }

    override fun saveTo(sharedPreferencesEditor: SharedPreferences.Editor, value: Long) {
        sharedPreferencesEditor.putLong(key, value)
    }
}
