/*
 * Copies old preference values into the newer setting classes once, guarded by a stored migration
 * version. run reads VersionSetting and acts only at version 0. It then moves the unique ID,
 * closed-caption flag, do-not-sell JSON and time-of-day counters out of their old preference
 * files. Finally it stores version 1 so that later calls skip the copy.
 */
package com.cw.app.migration

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.cw.app.setting.app.DoNotSellSetting
import com.cw.app.setting.app.UniqueIDSetting
import com.cw.app.setting.playback.ClosedCaptionEnabledSetting
import com.cw.app.setting.playback.TimeOfDayUsage
import com.cw.app.setting.playback.TimeOfDayUsageSetting
import org.json.JSONException
import org.json.JSONObject

class SettingMigration(private val context: Context) {
    private fun getDefaultSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun run() {
        VersionSetting(context).let { versionSetting ->
            val currentVersion: Int = versionSetting.value ?: 0

            // A missing or zero version means the old values have not been copied yet; any other
            // value skips migration.
            if (currentVersion == 0) {
                updateFromVersion0()

                // The version is written only after the copy finishes, so an exception partway
                // leaves version 0 and the copy runs again on the next call.
                updateVersion(currentVersion + 1, versionSetting)
            }
        }
    }

    private fun updateVersion(nextVersion: Int, versionSetting: VersionSetting) =
        nextVersion.also { versionSetting.value = nextVersion }

    private fun updateFromVersion0() {
        context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).let {
            // Only a stored ID is copied; without one, the new setting is left unchanged.
            it.getString("PREF_UNIQUE_ID", null)?.let { uniqueId ->
                UniqueIDSetting(context).value = uniqueId
            }
        }

        getDefaultSharedPreferences().let { sharedPreferences ->
            if (sharedPreferences.contains("enable_closed_captions")) {
                ClosedCaptionEnabledSetting(context).value = sharedPreferences.getBoolean("enable_closed_captions", false)
            }

            if (sharedPreferences.contains("privacy_do_not_sell_json")) {
                // Stored JSON that cannot be parsed becomes an empty object instead of stopping
                // the migration; a stored null also becomes empty.
                val json = try {
                    JSONObject(sharedPreferences.getString("privacy_do_not_sell_json", null) ?: "{}")
                } catch (e: JSONException) {
                    JSONObject()
                }

                DoNotSellSetting(context).value = json
            }
        }

        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).let { sharedPreferences ->
            if (sharedPreferences.contains("mparticle_time_watched_morning") ||
                sharedPreferences.contains("mparticle_time_watched_afternoon") ||
                sharedPreferences.contains("mparticle_time_watched_evening") ||
                sharedPreferences.contains("mparticle_time_watched_night")
            ) {
                // Keys absent from the file read as 0, so a partial set of counters still
                // migrates.
                val morning = sharedPreferences.getInt("mparticle_time_watched_morning", 0)
                val afternoon = sharedPreferences.getInt("mparticle_time_watched_afternoon", 0)
                val evening = sharedPreferences.getInt("mparticle_time_watched_evening", 0)
                val night = sharedPreferences.getInt("mparticle_time_watched_night", 0)

                TimeOfDayUsageSetting(context).value = TimeOfDayUsage(
                    morning, afternoon,
                    evening, night
                )
            }
        }
    }
}
