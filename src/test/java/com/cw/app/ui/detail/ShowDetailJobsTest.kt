/*
 * Drives the show-detail screen end to end under Robolectric through StartHarness. Each test
 * launches the app, either at home or through a deeplink, and taps views by their visible text or
 * content description. It then asserts on the dump from StartHarness.screen, whose lines compared
 * here read as a view id, a colon and the view's text. Layout qualifiers set per test decide
 * whether seasons are picked from a popup list (tall phone) or a spinner in a right-hand panel
 * (tablet in landscape). Some state outlives a single test, such as the stub server's held feed
 * and cached feeds, so the test that holds a feed releases it in finally.
 */
package com.cw.app.ui.detail

import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.data.VideoProgressRepository
import com.cw.app.ui.playback.PlaybackFragmentArgs
import com.cw.fullepisodes.android.activity.LaunchActivity
import com.cw.stubserver.FeedStubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShowDetailJobsTest {
    /**
     * Trims each dump line so comparisons ignore the whitespace around it, as HomeJobsTest does
     * inline.
     */
    private fun lines(activity: LaunchActivity) = StartHarness.screen(activity).map { it.trim() }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aShowsDetailListsItsSeasonsEpisodesAndPlaysTheOneTapped() {
        val activity = StartHarness.launch(null)
        // Half of the first episode (43 min) has been watched.
        VideoProgressRepository.save("hl-101", 1_290_000)
        StartHarness.click(activity, "Harbor Lights Double tap")
        val detail = lines(activity)
        // Only that episode's thumbnail shows a progress bar, half as wide as the thumbnail.
        assertEquals(listOf("videoProgressIndicator", "videoTitle: 1 The Keeper", "videoTitle: 2 Fog Bank"),
            detail.filter { it == "videoProgressIndicator" || it.startsWith("videoTitle") })
        val indicator = activity.findViewById<View>(R.id.videoProgressIndicator)
        // The indicator's width is a percent of its constraints, so a 0.5 fraction makes it half
        // the thumbnail; 0.001 absorbs float rounding.
        assertEquals(0.5f, (indicator.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth, 0.001f)
        // Poster, next-episode banner, title, season count, description, the first season's episodes.
        for (line in listOf("showDetailPoster: Harbor Lights", "caption: Next week", "date: 12 . 31 . 99", "showDetailTitle: Harbor Lights",
                "showDetailSeasonNumber: 2 Seasons", "showDetailDescription: A lighthouse keeper's family holds a small coastal town together.",
                "seasonFilterButton: Season 1", "videoTitle: 1 The Keeper", "videoTitle: 2 Fog Bank")) {
            // Passing the line as the message makes a failure name the missing line.
            assertTrue(line, line in detail)
        }

        StartHarness.click(activity, "Season 1, choose a season")
        // One row per season, each with its episode count, under the total season count.
        assertEquals(listOf("seasonCountLabel: 2 Seasons", "seasonViewContainer: Season 1, 2 Episodes", "seasonViewContainer: Season 2, 2 Episodes"),
            lines(activity).filter { it.startsWith("seasonCountLabel") || it.startsWith("seasonViewContainer") })
        StartHarness.click(activity, "Season 2, ")
        val season2 = lines(activity)
        // Picking a row closes the list, so no Close button remains, and the filter button takes
        // the chosen season's label.
        assertTrue("seasonFilterButton: Season 2" in season2 && "closeButton: Close" !in season2)
        // Season 2's first episode carries a NEW badge, which the dump lists right after that
        // episode's title.
        assertEquals(listOf("videoTitle: 1 Return", "videoThumbnailBadge: NEW", "videoTitle: 2 High Water"),
            season2.filter { it.startsWith("videoTitle") || it.startsWith("videoThumbnailBadge") })

        StartHarness.click(activity, "Episode 2 High Water")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.playbackFragment, navController.currentDestination!!.id)
        // The tapped episode's guid is passed to playback as the fragment's argument.
        assertEquals("hl-202", PlaybackFragmentArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!).contentGuid)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun anOpenSeasonListClosesWhenTheActivityIsRecreatedAndOpensAgain() {
        StartHarness.click(StartHarness.launch(null), "Harbor Lights Double tap")
        // launched!!.get() is the activity the launch above left running, now on the show's
        // detail.
        StartHarness.click(StartHarness.launched!!.get(), "Season 1, choose a season")
        // recreate() rebuilds the activity; the season list open before it must not come back, yet
        // the button must still open it afterwards.
        val activity = StartHarness.settle(StartHarness.launched!!.recreate().get())
        assertTrue(lines(activity).none { it.startsWith("seasonCountLabel") })
        StartHarness.click(activity, "Season 1, choose a season")
        assertTrue("seasonCountLabel: 2 Seasons" in lines(activity))
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun aTabletInLandscapeFiltersBySpinnerAndListsEpisodesOnTheRight() {
        val activity = StartHarness.launch(null)
        // Scrolls the home list so the item at adapter position 2 is laid out before the show is
        // tapped by its text.
        activity.findViewById<RecyclerView>(R.id.contentList).scrollToPosition(2)
        StartHarness.settle(activity)
        StartHarness.click(activity, "Harbor Lights Double tap")
        // The episodes stand in the right-hand panel, under the season spinner.
        val rightPanel = lines(activity).dropWhile { it != "showDetailRightPanelPlaceholder" }
        // dropWhile keeps the placeholder as the first line; drop(2) skips it and the line after
        // it, so the spinner and the filter button must be the third and fourth lines from the
        // placeholder.
        assertEquals(listOf("seasonFilterSpinner", "seasonFilterButton: Season 1"), rightPanel.drop(2).take(2))
        assertTrue(rightPanel.containsAll(listOf("videoTitle: 1 The Keeper", "videoTitle: 2 Fog Bank")))

        // Spinner positions are zero-based, so 1 selects the second season; settling lets its
        // episodes replace the first season's.
        activity.findViewById<Spinner>(R.id.seasonFilterSpinner).setSelection(1)
        StartHarness.settle(activity)
        assertEquals(listOf("seasonFilterButton: Season 2", "videoTitle: 1 Return", "videoTitle: 2 High Water"),
            lines(activity).filter { it.startsWith("seasonFilterButton") || it.startsWith("videoTitle") })
    }

    @Test
    fun aShowWhoseVideosFailShowsTheErrorDialogWithBack() {
        // A deeplink straight to a show whose videos fail to load, so the error dialog appears
        // instead of the detail.
        val activity = StartHarness.launch("cwtv://?type=shows&show_id=no-such-show")
        val screen = lines(activity)
        assertTrue(screen.containsAll(listOf("title: Something went wrong", "positiveButton: Back")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        StartHarness.settle(activity)
        // The dialog's Back leaves the failed detail for home.
        assertEquals(R.id.homeFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aShowsDetailShowsTheSpinnerUntilItsVideosComeThenPlaysItsTrailerInlineAndReadsMore() {
        // A day on, the feeds that earlier tests cached have expired, so the show's videos are fetched again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        val activity = StartHarness.launch(null)
        // A local function so each call searches the current views again rather than reusing one
        // result.
        fun spinner() = StartHarness.find(activity) { it is ProgressBar }
        // No spinner before the tap, so finding one later shows the tap brought it.
        assertNull(spinner())
        // The network holds the video list past the app's one-second delay: the spinner shows, then the content.
        FeedStubServer.held = "videos/show_quiet-orbit"
        try {
            StartHarness.click(activity, "The Quiet Orbit Double tap")
            assertNotNull(spinner())
            assertTrue(lines(activity).none { it.startsWith("videoTitle") })
        } finally {
            // held is set on FeedStubServer itself, so it is cleared in finally even if an
            // assertion inside fails, and the hold can't outlast this block.
            FeedStubServer.held = null
        }
        // Once the hold is lifted, settling lets the video list arrive and the spinner go.
        StartHarness.settle(activity)
        assertNull(spinner())
        assertTrue("videoTitle: 1 Docking" in lines(activity))

        // The description shows three lines until Read more shows all of it, and Read less folds it again.
        val description = activity.findViewById<TextView>(R.id.showDetailDescription)
        // layout.lineCount counts laid-out lines, so 3 means the description is cut to three
        // lines.
        assertEquals(3, description.layout.lineCount)
        StartHarness.click(activity, "Read more")
        assertTrue(description.layout.lineCount > 3)
        StartHarness.click(activity, "Read less")
        assertEquals(3, description.layout.lineCount)

        // The poster's play button plays the featured trailer inline, with a mute button, to its end.
        val playButton = activity.findViewById<View>(R.id.trailerPlayButton)
        val muteButton = activity.findViewById<View>(R.id.muteButton)
        playButton.performClick()
        // runUntil returns whether the condition came true, so the assertion fails if the player
        // never shows.
        assertTrue(StartHarness.runUntil { muteButton.isShown && activity.findViewById<View>(R.id.playerView).isShown })
        assertTrue(!playButton.isShown)
        // The play button coming back while the mute button goes marks the trailer's end.
        assertTrue(StartHarness.runUntil { playButton.isShown && !muteButton.isShown })
    }
}
