/*
 * Exercises SettingMigration and the change listener of the typed Setting classes. The migration
 * reads old keys from three stores: a private file named PREF_UNIQUE_ID, the default shared
 * preferences, and the file named after the package. Each old value is written with commit so it
 * is on disk before run, then read back through its Setting class. A second run after an old value
 * changes shows that the stored version stops a re-migration.
 */
package com.cw.app.migration

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.cw.app.setting.app.DoNotSellSetting
import com.cw.app.setting.app.UniqueIDSetting
import com.cw.app.setting.playback.ClosedCaptionEnabledSetting
import com.cw.app.setting.playback.TimeOfDayUsage
import com.cw.app.setting.playback.TimeOfDayUsageSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain application: the app's own runs the migration at start, before the test's old preferences exist.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingMigrationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun version0PreferencesMoveToTheSettingsOnce() {
        context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).edit()
            .putString("PREF_UNIQUE_ID", "old-id").commit()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("enable_closed_captions", true)
            .putString("privacy_do_not_sell_json", "not json").commit()
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
            .putInt("mparticle_time_watched_evening", 7).commit()

        SettingMigration(context).run()

        assertEquals("old-id", UniqueIDSetting(context).value)
        assertTrue(ClosedCaptionEnabledSetting(context).value)
        // A do-not-sell value that is not JSON still migrates, but to a value of length 0 with the
        // setting off.
        assertEquals(0, DoNotSellSetting(context).value!!.length())
        assertFalse(DoNotSellSetting(context).isEnabled)
        // The single evening count lands in the third slot of TimeOfDayUsage, and the other three
        // stay 0.
        assertEquals(TimeOfDayUsage(0, 0, 7, 0), TimeOfDayUsageSetting(context).value)

        // The stored version makes a second run skip the old preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("enable_closed_captions", false).commit()
        SettingMigration(context).run()
        assertTrue(ClosedCaptionEnabledSetting(context).value)
    }

    @Test
    fun changeListenerFiresForItsOwnKeyOnlyAndCanBeRemoved() {
        val closedCaptions = ClosedCaptionEnabledSetting(context)
        val seen = mutableListOf<Boolean>()
        // Only writes to this listener's own key reach it: the unique ID write and the write made
        // after the listener is set to null add nothing, so seen holds just true.
        closedCaptions.setChangeListener { seen.add(it) }

        closedCaptions.value = true
        UniqueIDSetting(context).value = "another key"
        closedCaptions.setChangeListener(null)
        closedCaptions.value = false

        assertEquals(listOf(true), seen)
    }
}
