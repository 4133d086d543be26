package com.cw.app.ui.continuing

import android.view.View
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.StartHarness.Companion.runUntil
import com.cw.app.data.VideoProgressRepository
import com.cw.app.model.VideoProgress
import com.cw.app.ui.playback.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A sandbox of its own (a package list that no other test class names), so that the static
// state that other tests leave behind (caches, players, the database the repositories hold) starts fresh.
@Config(instrumentedPackages = ["com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.cw.app.ui.continuing.sandbox"])
@RunWith(RobolectricTestRunner::class)
class ContinueFragmentTest {
    @After
    fun close() = StartHarness.close()

    @Test
    fun continueWatchingListsTheEpisodesInProgressAndResumesOneAtItsBookmark() {
        VideoProgressRepository.save("qo-201", 100_000)
        val saved = mutableListOf<VideoProgress?>()
        VideoProgressRepository.getByGuid("qo-201").observeForever { saved += it }
        assertTrue(runUntil { saved.lastOrNull() != null })
        val activity = StartHarness.launch(null)

        activity.findViewById<View>(R.id.menu_item_continue).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "videoTitle: 1 Drift" } })

        val row = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "Drift", View.FIND_VIEWS_WITH_TEXT) }.first()
        generateSequence(row) { it.parent as? View }.first { it.isClickable }.performClick()
        // The episode's poster offers Continue and Restart; Continue plays from the bookmark,
        // which lies past the 50 s preroll in stream time, and saves the progress every 10 s.
        assertTrue(runUntil { activity.findViewById<View>(R.id.continueButton)?.isShown == true })
        assertFalse(activity.findViewById<View>(R.id.playButton).isShown)
        assertTrue(activity.findViewById<View>(R.id.restartButton).isShown)
        activity.findViewById<View>(R.id.continueButton).performClick()
        val player = { activity.findViewById<PlayerView>(R.id.playerView).player }
        assertTrue(runUntil { (player()?.currentPosition ?: 0) > 0 })
        assertTrue(player()!!.currentPosition >= 150_000)
        assertTrue(runUntil { (saved.last()?.contentPosition ?: 0) >= 110_000 })
        assertEquals(110L, saved.last()!!.contentPosition / 1000)
    }
}
