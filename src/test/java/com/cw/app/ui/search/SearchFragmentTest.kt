/*
 * Tests the search tab through StartHarness. The activity is launched when JUnit builds each test
 * instance, and the terms dialog is accepted in init before any test runs. search() types into the
 * box and waits until an expected line appears in the trimmed screen dump, and the tests check the
 * result lists. The tests also check that a touch outside the box hides the keyboard, and that a
 * show from the uninstalled TV app leads to its store page.
 */
package com.cw.app.ui.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.settle
import com.cw.app.find
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    /**
     * null launches without a deep link, onto the app's start screen.
     */
    private val activity = StartHarness.launch(null)
    /**
     * Recomputed on every read, so each check sees the current screen.
     */
    private val screen get() = StartHarness.screen(activity).map { it.trim() }

    init {
        // The terms prompt that follows the splash is accepted first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
    }

    private fun search(query: String, until: String) {
        activity.findViewById<EditText>(R.id.searchText).setText(query)
        // Setting the text is enough to start the search; settle waits for the given line.
        settle { until in screen }
    }

    @Test
    fun aQueryListsTheStubsMatchesUnderTheirCountThenNothingFoundAndATapPlays() {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.menu_item_search
        settle { activity.findViewById<EditText>(R.id.searchText) != null }
        // Under two characters nothing is searched.
        search("h", "headerText: You may also like")
        assertFalse(screen.any { it.endsWith(" results") })

        search("harbor", "6 results")
        assertEquals(
            listOf("videoTitle: 1 The Keeper", "videoTitle: 2 Fog Bank"),
            screen.filter { it.startsWith("videoTitle:") }.take(2)
        )
        // Past twenty matches the header says how many it caps the count at.
        search("night desk", "Top 20 results")
        search("zzzz", "messageText: No results")
        assertTrue("0 results" in screen)
        // The recommended shows follow.
        assertTrue("showImage: Harbor Lights Double tap to see the show." in screen)

        search("fog bank", "1 results")
        // The result row is found by view id and the given label, then tapped.
        activity.window.decorView.find(R.id.videoItem, "Harbor Lights. Episode 2 Fog Bank")!!.performClick()
        settle { activity.navController.currentDestination?.id == R.id.playbackFragment }
        // Navigation passes the episode's guid as the contentGuid argument.
        assertEquals("hl-102", activity.navController.currentBackStackEntry!!.arguments!!.getString("contentGuid"))
    }

    @Test
    fun aTouchOutsideTheBoxHidesTheKeyboardAndAShowOfTheOtherAppAsksToInstallIt() {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.menu_item_search
        settle { "headerText: You may also like" in screen }
        val keyboard = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        val box = activity.findViewById<EditText>(R.id.searchText)
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(box, 0)
        assertTrue(keyboard.isSoftInputVisible)
        activity.findViewById<View>(R.id.searchView)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertFalse(keyboard.isSoftInputVisible)

        // Night Desk lives in the TV app, which isn't installed: the prompt offers its store page.
        (activity.window.decorView.find(R.id.showImage, "Night Desk")!!.parent as View).performClick()
        settle { "title: Seed" in screen }
        assertTrue("body: Get the other app to watch this." in screen)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The market URI names the TV app's package.
        assertEquals(Uri.parse("market://details?id=com.cw.fullepisodes.android"), store.data)
    }
}
