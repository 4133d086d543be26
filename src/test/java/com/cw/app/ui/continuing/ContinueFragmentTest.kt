/*
 * Drives the Continue Watching screen end to end through StartHarness. Progress is written through
 * VideoProgressRepository, and its LiveData is observed into lists so that runUntil can wait for
 * writes to land. The activity is then launched and its screen read as text lines. One database
 * serves the whole sandbox, so each test either uses guids of its own or dismisses the rows it did
 * not write before it checks counts.
 */
package com.cw.app.ui.continuing

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// A sandbox of its own (a package list that no other test class names), so that the static
// state that other tests leave behind (caches, players, the database the repositories hold) starts fresh.
@Config(instrumentedPackages = ["com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.cw.app.ui.continuing.sandbox"])
@RunWith(RobolectricTestRunner::class)
class ContinueFragmentTest {
    @After
    fun close() = StartHarness.close()

    @Test
    fun continueWatchingListsTheEpisodesInProgressAndResumesOneAtItsBookmark() {
        // Saves 100_000 ms for qo-201 and records every emission; waiting for a non-null one makes
        // sure the row exists before launch.
        VideoProgressRepository.save("qo-201", 100_000)
        val saved = mutableListOf<VideoProgress?>()
        VideoProgressRepository.getByGuid("qo-201").observeForever { saved += it }
        assertTrue(runUntil { saved.lastOrNull() != null })
        val activity = StartHarness.launch(null)

        activity.findViewById<View>(R.id.menu_item_continue).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "videoTitle: 1 Drift" } })

        val row = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "Drift", View.FIND_VIEWS_WITH_TEXT) }.first()
        // Walks up from the matched text view to its first clickable ancestor, the row, and clicks
        // that.
        generateSequence(row) { it.parent as? View }.first { it.isClickable }.performClick()
        // The episode's poster offers Continue and Restart; Continue plays from the bookmark,
        // which lies past the 50 s preroll in stream time, and saves the progress every 10 s.
        assertTrue(runUntil { activity.findViewById<View>(R.id.continueButton)?.isShown == true })
        assertFalse(activity.findViewById<View>(R.id.playButton).isShown)
        assertTrue(activity.findViewById<View>(R.id.restartButton).isShown)
        activity.findViewById<View>(R.id.continueButton).performClick()
        val player = { activity.findViewById<PlayerView>(R.id.playerView).player }
        assertTrue(runUntil { (player()?.currentPosition ?: 0) > 0 })
        // The player reports stream time, which includes the 50 s preroll, so a 100 s bookmark
        // shows up as at least 150 s.
        assertTrue(player()!!.currentPosition >= 150_000)
        assertTrue(runUntil { (saved.last()?.contentPosition ?: 0) >= 110_000 })
        // The saved position stays in content time: the next save is 100 s plus one 10 s interval,
        // and integer division to seconds pins it to exactly 110.
        assertEquals(110L, saved.last()!!.contentPosition / 1000)
    }

    @Test
    fun anEpisodePlayedInThisRunIsListedUnderContinueWatching() {
        // Only this test's progress: rows that another test of the sandbox left are dismissed.
        val latest = mutableListOf<List<String>>()
        VideoProgressRepository.getLatest(15).observeForever { rows -> latest += rows.map { it.guid } }
        assertTrue(runUntil { latest.isNotEmpty() })
        latest.last().forEach(VideoProgressRepository::dismissByGuid)
        // Played from its page, the episode's details are cached when Continue watching asks for them.
        val activity = StartHarness.launch("cwtv://?play=hl-102")
        activity.findViewById<View>(R.id.playButton).performClick()
        // Waits until the only row left is hl-102, the episode just played.
        assertTrue(runUntil { latest.last() == listOf("hl-102") })

        activity.findViewById<View>(R.id.menu_item_continue).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "videoTitle: 2 Fog Bank" } })
        assertFalse(StartHarness.screen(activity).any { it.trim() == "title: Something went wrong" })
    }

    // A screen tall enough for the header, both rows and the recommended shows.
    @Config(qualifiers = "h1200dp")
    @Test
    fun aSwipeLeftDismissesAnEpisodeAndTheHeaderCountsThoseLeft() {
        // Two episodes in progress and a guid that the video feed answers with an error reply.
        val mine = setOf("zz-999", "hl-101", "hl-201")
        mine.forEach { VideoProgressRepository.save(it, 100_000) }
        val latest = mutableListOf<List<String>>()
        VideoProgressRepository.getLatest(15).observeForever { rows -> latest += rows.map { it.guid } }
        assertTrue(runUntil { latest.lastOrNull()?.containsAll(mine) == true })
        // The sandbox's database outlives a test: progress that another test left is dismissed.
        (latest.last() - mine).forEach(VideoProgressRepository::dismissByGuid)
        assertTrue(runUntil { latest.last().toSet() == mine })
        val activity = StartHarness.launch(null)
        activity.findViewById<View>(R.id.menu_item_continue).performClick()
        val screen = { StartHarness.screen(activity).map { it.trim() } }
        // Three guids are stored, but zz-999 gets an error reply, so only two rows show and the
        // header counts 2.
        assertTrue(runUntil { "Continue Watching (2)" in screen() })
        assertEquals(setOf("videoTitle: 1 Return", "videoTitle: 1 The Keeper"), screen().filter { it.startsWith("videoTitle") }.toSet())
        assertTrue("headerText: You may also like" in screen() && screen().any { it.startsWith("showImage: Harbor Lights") })

        val list = activity.findViewById<RecyclerView>(R.id.contentScroller)
        swipeLeft(list, "The Keeper")
        assertTrue(runUntil { "Continue Watching (1)" in screen() })
        assertEquals(listOf("videoTitle: 1 Return"), screen().filter { it.startsWith("videoTitle") })
        // The swipe removes hl-101 from the store as well as from the list, leaving hl-201 and the
        // error guid.
        assertEquals(setOf("hl-201", "zz-999"), latest.last().toSet())

        swipeLeft(list, "Return")
        // With both visible rows gone, the empty message shows and the count reads 0, even though
        // zz-999 is still stored.
        assertTrue(runUntil { "messageText: Videos you start watching will show up here." in screen() })
        assertTrue("Continue Watching (0)" in screen())
    }

    /** Drags the row showing [title] leftwards across most of the list, as a finger does. */
    private fun swipeLeft(list: RecyclerView, title: String) {
        // Takes the attached child that contains the title, and throws if no such row is laid out.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { ArrayList<View>().also { views -> it.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        // Each step is 20 ms later and 8% of the width further left, from 90% at step 0 down to
        // 10% at step 10, at the row's vertical centre.
        fun touch(action: Int, step: Int) = MotionEvent.obtain(start, start + step * 20L, action, list.width * (0.9f - step * 0.08f), y, 0)
            .also { list.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        // Idles the main looper for a second so the swipe animation and the removal it starts can
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
