/*
 * Launches the activity under Robolectric through StartHarness with a null argument, then checks
 * that no fragment is left in the splashOverlay container and that the screen's billboard, shelf
 * titles and show image texts come out in the listed order.
 */
package com.cw.fullepisodes.android.activity

import com.cw.app.R
import com.cw.app.StartHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    @Test
    fun startShowsTheHomeScreenFromTheFeedAfterTheSplash() {
        val activity = StartHarness.launch(null)
        // Trimming before the prefix filter lets indented lines match; lines with any other prefix
        // are dropped, so only these three kinds are compared, in order.
        val screen = StartHarness.screen(activity).map { it.trim() }

        assertNull(activity.supportFragmentManager.findFragmentById(R.id.splashOverlay))
        // The billboard is the first promo; the shelves are the stub's show groups, less the A-Z
        // group that only switches the view, each with its shows in order. On a first start the
        // terms prompt follows the splash.
        assertEquals(
            listOf(
                "billboardTitle: Harbor Lights",
                "title: Featured Shows",
                "showImage: Harbor Lights Double tap to see the show.",
                "showImage: The Quiet Orbit Double tap to see the show.",
                "showImage: Night Desk Double tap to see the show. Opens the TV app",
                "title: We've updated our terms",
            ),
            screen.filter { it.startsWith("billboardTitle:") || it.startsWith("title:") || it.startsWith("showImage:") }
        )
    }
}
