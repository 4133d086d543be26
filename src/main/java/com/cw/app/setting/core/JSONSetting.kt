package com.cw.app.setting.core

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

// JSONObject? because setting a JSON to null effectively removes the setting due to
// `Setting.value.set` behavior
open class JSONSetting internal constructor(
    context: Context, key: String

) : PrimitiveSetting<JSONObject?>(context, key) {
    /**
     * This never returns null. A missing key and malformed stored text both read as an empty
     * object.
     */
    override fun getFrom(sharedPreferences: SharedPreferences): JSONObject {
        return try {
            JSONObject(sharedPreferences.getString(key, null) ?: "{}")
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    override fun saveTo(sharedPreferencesEditor: SharedPreferences.Editor, value: JSONObject?) {
        // A null value never gets here, because Setting deletes the key instead.
        sharedPreferencesEditor.putString(key, value.toString())
    }
}
