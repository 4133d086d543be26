/*
 * Walks through the home screen's jobs under Robolectric through StartHarness. These cover opening
 * shows from shelves, the billboard and trailer promos, deeplinking to a sister app, switching
 * between shelves and the A-Z list, and keeping the scroll position across navigation. Each test
 * launches the app, taps views by their visible text or content description, then checks either
 * the nav controller's destination and arguments or the trimmed text dump from
 * StartHarness.screen. After opening a page, tests go back with onBackPressed and settle before
 * the next tap, so the home list is laid out again before it is used.
 */
package com.cw.app.ui.home

import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.MutableLiveData
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.model.BillboardItem
import com.cw.app.model.ShowGroup
import com.cw.app.ui.common.WebViewFragmentArgs
import com.cw.app.ui.playback.PlaybackFragmentArgs
import com.cw.stubserver.FeedStubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @Test
    fun aShowOnAShelfOpensItsDetailAndTheBillboardPlaysItsVideo() {
        val activity = StartHarness.launch(null)
        val navController = activity.findNavController(R.id.nav_host_fragment)

        StartHarness.click(activity, "The Quiet Orbit Double tap")
        assertEquals(R.id.showDetailFragment, navController.currentDestination!!.id)
        // The detail screen is checked by its title line in the dump, not only by its destination
        // id.
        assertTrue(StartHarness.screen(activity).any { it.trim() == "showDetailTitle: The Quiet Orbit" })

        activity.onBackPressed()
        // Settling after going back lets the home list lay out again before the next tap looks for
        // its text.
        StartHarness.settle(activity)
        // The billboard's first promo is a video: a tap plays it.
        StartHarness.click(activity, "Harbor Lights")
        assertEquals(R.id.playbackFragment, navController.currentDestination!!.id)
        // The billboard's video starts playback of episode hl-202, whose title on the player
        // screen ends in High Water.
        assertEquals("hl-202", PlaybackFragmentArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!).contentGuid)
        assertTrue(StartHarness.screen(activity).any { it.trim().endsWith(" High Water") })

        // A show that lives in the sister app goes through its deeplink: the app isn't installed,
        // so the install prompt shows and Install opens its store page.
        activity.onBackPressed()
        StartHarness.settle(activity)
        StartHarness.click(activity, "Night Desk Double tap")
        // The destination stays home: the sister-app show raises a dialog rather than opening a
        // page.
        assertEquals(R.id.homeFragment, navController.currentDestination!!.id)
        assertTrue(StartHarness.screen(activity).map { it.trim() }.containsAll(listOf("body: Get the other app to watch this.", "positiveButton: Install")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        // nextStartedActivity is the intent the Install click fired, and its data is the store URI
        // for the other app's package.
        assertEquals("market://details?id=com.cw.fullepisodes.android", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun everyShelfShowsWhenThePromosAreFewerThanItsPairsOfShelves() {
        val activity = StartHarness.launch(null)
        // The nav host's child fragment manager holds the home fragment as its first fragment,
        // which is reached so the test can change its view model data directly.
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0] as HomeFragment
        // A promo feed of one item: all eight shelves (Shows A-Z aside) still stand, two after the promo and the rest below.
        val billboard = home.originalHomeViewModel.billboardData as MutableLiveData<List<BillboardItem>>
        // Keeping only the first promo leaves one billboard item for the shelves to be placed
        // around.
        billboard.value = billboard.value!!.take(1)
        // Eight ShowGroup items must remain even though there are too few promos to separate them.
        assertEquals(8, home.viewModel.contentItems.value!!.count { it is ShowGroup })
    }

    @Test
    fun theHomeListKeepsItsScrollPositionWhileAnotherPageIsShown() {
        val activity = StartHarness.launch(null)
        val contentList = activity.findViewById<RecyclerView>(R.id.contentList)
        // Scrolls 300 pixels down so the first visible item is no longer at the top with zero
        // offset.
        contentList.scrollBy(0, 300)
        StartHarness.settle(activity)
        // The first item shown and how far it is scrolled off the top.
        fun position(list: RecyclerView) = list.getChildAdapterPosition(list.getChildAt(0)) to list.getChildAt(0).top
        val scrolled = position(contentList)
        // Guards that the scroll moved the list; otherwise the comparison after coming back would
        // pass trivially at the top.
        assertTrue(scrolled != (0 to 0))

        StartHarness.click(activity, "The Quiet Orbit Double tap")
        activity.onBackPressed()
        StartHarness.settle(activity)
        assertEquals(R.id.homeFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        // The list is looked up again by id, since the home views may be rebuilt after going back.
        val back = position(activity.findViewById(R.id.contentList))
        // The same first item, scrolled as far to within the decoration's couple of pixels.
        assertEquals(scrolled.first, back.first)
        // A 4-pixel tolerance covers the decoration's small offset between the two layouts.
        assertEquals(scrolled.second.toFloat(), back.second.toFloat(), 4f)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun theListButtonShowsTheShowsAToZAndTheGridButtonTheShelvesAgain() {
        val activity = StartHarness.launch(null)

        StartHarness.click(activity, "List")
        val screen = StartHarness.screen(activity).map { it.trim() }
        // The billboard stays above the A-Z list, and the shows appear in alphabetical order.
        assertEquals(
            listOf("billboardTitle: Harbor Lights", "title: Shows A-Z", "showItemTitle: Harbor Lights", "showItemTitle: Maple Street Kitchen",
                "showItemTitle: Night Desk", "showItemTitle: The Quiet Orbit"),
            screen.filter { it.startsWith("billboardTitle:") || it.startsWith("title: Shows") || it.startsWith("showItemTitle:") })

        StartHarness.click(activity, "Maple Street Kitchen")
        assertTrue(StartHarness.screen(activity).any { it.trim() == "showDetailTitle: Maple Street Kitchen" })
        // A show without a trailer shows its poster alone: no player, mute or play button.
        assertTrue(StartHarness.screen(activity).none { it.trim().matches(Regex("(playerView|muteButton|trailerPlayButton)\\b.*")) })
        activity.onBackPressed()
        StartHarness.settle(activity)
        StartHarness.click(activity, "Grid")
        // Grid brings the shelves back, seen here by the Featured Shows title.
        assertTrue(StartHarness.screen(activity).any { it.trim() == "title: Featured Shows" })
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun laterPromosShowAsTrailersWithTheirDescriptionAndOpenTheirPageByType() {
        val activity = StartHarness.launch(null)
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // Past the billboard each promo is a trailer under its header, by type: a show opens its
        // detail, a link and the live player open in the web view.
        val pages = listOf(
            Triple(6, "All of season one, free", "showDetailTitle: The Quiet Orbit"),
            Triple(12, "See the full schedule", FeedStubServer.start() + "/pages/schedule"),
            Triple(18, "The live channel", activity.getString(R.string.billboard_liveplayer_url)))
        for ((position, description, page) in pages) {
            // Each promo sits at a fixed list position, so scrolling there lays it out before its
            // description is looked for.
            activity.findViewById<RecyclerView>(R.id.contentList).scrollToPosition(position)
            StartHarness.settle(activity)
            assertTrue(StartHarness.screen(activity).any { it.trim() == "trailerDescription: $description" })
            StartHarness.click(activity, description)
            // A show promo is checked by its title in the dump; link and live promos by the URL
            // argument handed to the web view.
            if (page.startsWith("showDetailTitle")) assertTrue(StartHarness.screen(activity).any { it.trim() == page })
            else assertEquals(page, WebViewFragmentArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!).url)
            activity.onBackPressed()
            // Going back and settling before the next promo returns the loop to the home list.
            StartHarness.settle(activity)
        }
    }

    @Test
    fun turningAPhoneToLandscapeShowsTheTrailersDescription() {
        val activity = StartHarness.launch(null)
        activity.findViewById<RecyclerView>(R.id.contentList).scrollToPosition(6)
        StartHarness.settle(activity)
        fun described() = StartHarness.screen(activity).any { it.trim() == "trailerDescription: All of season one, free" }
        // In phone portrait the trailer image shows without its description.
        assertTrue(StartHarness.screen(activity).any { it.trim().startsWith("trailerImage: The Quiet Orbit") } && !described())
        // The plus sign adds landscape to the current qualifiers instead of replacing them, and
        // configurationChange applies the change to the running activity.
        RuntimeEnvironment.setQualifiers("+land")
        StartHarness.launched!!.configurationChange()
        StartHarness.settle(activity)
        assertTrue(described())
    }

    @Test
    fun theBillboardTrailerPlaysMutedTheMuteButtonUnmutesItAndThePlayButtonReplaysIt() {
        val activity = StartHarness.launch(null)
        val playButton = activity.findViewById<View>(R.id.billboardPlayButton)
        val muteButton = activity.findViewById<ImageButton>(R.id.billboardMuteButton)
        // The one-second trailer started muted after the splash and has played out: the play button replays it.
        assertTrue(StartHarness.runUntil { playButton.visibility == View.VISIBLE })
        playButton.performClick()
        assertTrue(StartHarness.runUntil { muteButton.visibility == View.VISIBLE })
        assertEquals(View.GONE, playButton.visibility)
        // createdFromResId shows which icon is drawn, so the volume-off icon confirms the replay
        // starts muted.
        assertEquals(R.drawable.ic_playback_volume_off, shadowOf(muteButton.drawable).createdFromResId)
        muteButton.performClick()
        // One tap switches the icon to volume on, showing the trailer is now unmuted.
        assertEquals(R.drawable.ic_playback_volume_on, shadowOf(muteButton.drawable).createdFromResId)
        assertTrue(StartHarness.runUntil { playButton.visibility == View.VISIBLE })
        // When the replay ends, the play button returns and the mute button hides again.
        assertEquals(View.GONE, muteButton.visibility)
    }
}
