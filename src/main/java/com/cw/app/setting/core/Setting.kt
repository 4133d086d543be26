package com.cw.app.setting.core

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

import androidx.preference.PreferenceManager

/**
 * This represents an object or field in your app that's stored in [SharedPreferences] with a
 * [PrimitiveSetting]. The generics type [T] represents the type of object or field. For inexact
 * types, such as dates where you need to store date and date format, just make the key a super
 * object by saving a full date separated by some weird deliminator like `|||`, then just parse the
 * pieces for the date and the date format.
 */
abstract class Setting<T>(context: Context) {
    /**
     * Every setting shares the default preferences file, so keys must be unique across all
     * subclasses.
     */
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    protected fun addSharedPreferencesListener(sharedPreferenceChangeListener: OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    protected fun removeSharedPreferencesListener(sharedPreferenceChangeListener: OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    /**
     * Sets or deletes the value of the object or field in [SharedPreferences], using the code stored
     * in the [PrimitiveSetting] (subclass of [Setting]). This should generally handle exceptions,
     * so it should generally never throw.
     *
     * When getting a setting, it is safest to return a nullable type in case errors occur, since
     * you may not have full control, especially when making a Setting of a third party or basic type.
     * in case errors occur.
     */
    var value: T
        get() = getFrom(sharedPreferences)
        set(value) {
            // A null value removes the key rather than saving it. A later read then falls back to
            // the subclass default.
            sharedPreferences.edit()?.let { editor ->
                value?.let {
                    saveTo(editor, value)
                } ?: deleteFrom(editor)

                // commit writes to disk synchronously on the calling thread. Change listeners
                // registered on the same preferences fire once it completes.
                editor.commit()
            }
        }

    /**
     * Smart getter that handles exceptions. In this function, parse the get SharedPreference,
     * convert it to your desired field / object which merits a setting and return it, making sure
     * to handle exceptions and contain them by returning null, or if you're confident and want
     * smart crash capability, then rethrowing the exception.
     */
    protected abstract fun getFrom(sharedPreferences: SharedPreferences): T
    /**
     * Smart setter that handles exceptions. In this function, take in the provided value, convert it
     * into SharedPreference-storable object or field and use a given editor to save it, making sure
     * to handle exceptions and contain them by cancelling the editor and not calling [SharedPreferences.Editor.commit],
     * or if you're confident and want smart crash capability, then rethrowing the exception.
     */
    protected abstract fun saveTo(sharedPreferencesEditor: SharedPreferences.Editor, value: T)
    /**
     * Smart deletor. In this function, use a given editor to remove the key, making sure
     * to handle exceptions and contain them by cancelling the editor and not calling [SharedPreferences.Editor.commit],
     * for instance,or if you're confident and want smart crash capability, then rethrowing the exception.
     */
    protected abstract fun deleteFrom(sharedPreferencesEditor: SharedPreferences.Editor)
}
