/*
 * Checks, on a fully started app, that each bottom navigation item and the header's search button
 * open their page, that the sister app's item only sends the user to its store page, and that the
 * dark mode preference starts the app in night mode. Each step taps a real view, lets StartHarness
 * settle the screen, then reads the navigation controller's destination and StartHarness.screen's
 * printed lines.
 */
package com.cw.app

import android.content.res.Configuration
import android.view.View
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityJobsTest {
    @Test
    fun theBottomNavigationAndTheHeaderSearchButtonOpenTheirPages() {
        val activity = StartHarness.launch(null)
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // Each triple is the view to tap, the destination it must reach, and one line that page
        // must show. The final search button entry reopens search after the watch item left it.
        for ((button, page, shown) in listOf(
            Triple(R.id.menu_item_settings, R.id.settingsFragment, "settingsVersion: Version 3.10"),
            Triple(R.id.menu_item_continue, R.id.continueFragment, "headerText: You may also like"),
            Triple(R.id.menu_item_search, R.id.searchFragment, "searchText"),
            Triple(R.id.menu_item_watch, R.id.homeFragment, "billboardTitle: Harbor Lights"),
            Triple(R.id.searchButton, R.id.searchFragment, "searchText"))) {
            activity.findViewById<View>(button).performClick()
            StartHarness.settle(activity)
            assertEquals(page, navController.currentDestination!!.id)
            // Screen lines are indented two spaces per tree level, so they are trimmed before the
            // exact comparison with a line such as "headerText: You may also like".
            assertTrue(shown, StartHarness.screen(activity).any { it.trim() == shown })
        }

        // The sister app's item opens its store page (it isn't installed) and is never selected.
        activity.findViewById<View>(R.id.menu_item_cwtv).performClick()
        StartHarness.settle(activity)
        assertEquals("market://details?id=com.cw.fullepisodes.android", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(R.id.searchFragment, navController.currentDestination!!.id)
        assertTrue(activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId != R.id.menu_item_cwtv)
    }

    @Test
    fun theDarkModeSettingStartsTheAppInNightMode() {
        // The preference is written with commit before launch, so the value is already stored when
        // the activity reads it at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("setting.dark_mode_enabled", true).commit()
        val activity = StartHarness.launch(null)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(StartHarness.screen(activity).any { it.trim() == "billboardTitle: Harbor Lights" })
    }
}
