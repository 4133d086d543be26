package com.cw.app.ui.home

import androidx.navigation.findNavController
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.ui.playback.PlaybackFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @Test
    fun aShowOnAShelfOpensItsDetailAndTheBillboardPlaysItsVideo() {
        val activity = StartHarness.launch(null)
        val navController = activity.findNavController(R.id.nav_host_fragment)

        StartHarness.click(activity, "The Quiet Orbit Double tap")
        assertEquals(R.id.showDetailFragment, navController.currentDestination!!.id)
        assertTrue(StartHarness.screen(activity).any { it.trim() == "showDetailTitle: The Quiet Orbit" })

        activity.onBackPressed()
        StartHarness.settle(activity)
        // The billboard's first promo is a video: a tap plays it.
        StartHarness.click(activity, "Harbor Lights")
        assertEquals(R.id.playbackFragment, navController.currentDestination!!.id)
        assertEquals("hl-202", PlaybackFragmentArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!).contentGuid)
        assertTrue(StartHarness.screen(activity).any { it.trim().endsWith(" High Water") })
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun theListButtonShowsTheShowsAToZAndTheGridButtonTheShelvesAgain() {
        val activity = StartHarness.launch(null)

        StartHarness.click(activity, "List")
        val screen = StartHarness.screen(activity).map { it.trim() }
        assertEquals(
            listOf("billboardTitle: Harbor Lights", "title: Shows A-Z", "showItemTitle: Harbor Lights", "showItemTitle: Maple Street Kitchen",
                "showItemTitle: Night Desk", "showItemTitle: The Quiet Orbit"),
            screen.filter { it.startsWith("billboardTitle:") || it.startsWith("title: Shows") || it.startsWith("showItemTitle:") })

        StartHarness.click(activity, "Maple Street Kitchen")
        assertTrue(StartHarness.screen(activity).any { it.trim() == "showDetailTitle: Maple Street Kitchen" })
        activity.onBackPressed()
        StartHarness.settle(activity)
        StartHarness.click(activity, "Grid")
        assertTrue(StartHarness.screen(activity).any { it.trim() == "title: Featured Shows" })
    }
}
