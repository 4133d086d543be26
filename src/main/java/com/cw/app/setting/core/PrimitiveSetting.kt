package com.cw.app.setting.core

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

/**
 * See [Setting]
 */
abstract class PrimitiveSetting<T> constructor(
        // super classes require this parameter to be passed
    context: Context,

    protected val key: String

) : Setting<T>(context) {
    /**
     * Holds the only proxy registered by this instance, so a new listener replaces the old one.
     */
    private var sharedPreferencesListener: OnSharedPreferenceChangeListener? = null

    override fun deleteFrom(sharedPreferencesEditor: SharedPreferences.Editor) {
        sharedPreferencesEditor.remove(key)
    }

    /**
     * Call this method with a function that fires when the setting changes. Set it to null
     * (the default) to remove the change listener.
     *
     * This will not dispatch on the main thread by default, so if you want main thread events,
     * consider using `runOnUiThread` wherever you can. For example, if using on a Fragment and
     * you're just updating the UI, you can simply launch the `runOnUiThread` on the fragment's
     * activity.
     */
    fun setChangeListener(listener: ((T) -> Unit)?) {
        // The old proxy is unregistered first, which also makes a null listener a pure removal.
        sharedPreferencesListener?.let {
            removeSharedPreferencesListener(it)
            sharedPreferencesListener = null
        }

        if (listener == null) {
            return
        }

        val sharedPreferencesListenerProxy = object : OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
                // The preferences file is shared by every setting, so changes to other keys must
                // be ignored.
                if (key != this@PrimitiveSetting.key) {
                    return
                }

                // `value` should handle exceptions an may never throw
                @Suppress("RedundantException")
                listener.invoke(this@PrimitiveSetting.value)
            }
        }

        // The field keeps the proxy strongly reachable, because SharedPreferences holds listeners
        // only weakly.
        addSharedPreferencesListener(sharedPreferencesListenerProxy)
        sharedPreferencesListener = sharedPreferencesListenerProxy
    }
}
