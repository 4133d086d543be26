package com.cw.app.ui.playback

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.StartHarness.Companion.runUntil
import com.cw.app.data.VideoProgressRepository
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
@Config(instrumentedPackages = ["com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.cw.app.ui.playback.sandbox"])
@RunWith(RobolectricTestRunner::class)
class PlaybackFragmentTest {
    @After
    fun close() = StartHarness.close()

    @Test
    fun playOnThePosterStartsTheStreamThroughItsPrerollAd() {
        val activity = StartHarness.launch("cwtv://?play=qo-101")
        val play = activity.findViewById<View>(R.id.playButton)
        // No bookmark: Play, without Continue and Restart.
        assertTrue(play.isShown)
        assertFalse(activity.findViewById<View>(R.id.continueButton).isShown)

        play.performClick()
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        val progress = activity.findViewById<View>(R.id.progressControlContainer)
        assertTrue(runUntil { (playerView.player?.currentPosition ?: 0) > 1000 })
        assertNull(activity.findViewById(R.id.playButton))
        // The stream opens with the preroll: the ad hides the progress bar and the seek buttons.
        assertEquals(View.GONE, progress.visibility)
        // Past the preroll's 50 s, the content plays with the controls back.
        assertTrue(runUntil { playerView.player!!.currentPosition > 52_000 })
        assertEquals(View.VISIBLE, progress.visibility)
        // A tap shows the controls, whose position moves on.
        playerView.performClick()
        val position = activity.findViewById<TextView>(R.id.exo_position)
        val shown = position.text.toString()
        assertTrue(position.isShown && shown.startsWith("00:5"))
        assertTrue(runUntil { position.text.toString() != shown })
    }

    @Test
    fun aReleaseInErrorShowsTheErrorDialogInsteadOfPlaying() {
        val activity = StartHarness.launch("cwtv://?play=mk-102")
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "title: Something went wrong" } })
        assertNull(activity.findViewById<PlayerView>(R.id.playerView).player?.takeIf { it.playbackState != 1 })
    }

    @Test
    fun theEndCardCountsDownPausesOnATapAndPlaysTheNextEpisode() {
        // A bookmark 1 s before the restart point (40 s before the end); the card comes 30 s before it.
        VideoProgressRepository.save("hl-101", 2_539_000)
        val activity = StartHarness.launch("cwtv://?play=hl-101")
        assertTrue(runUntil { activity.findViewById<View>(R.id.continueButton)?.isShown == true })
        activity.findViewById<View>(R.id.continueButton).performClick()
        assertTrue(runUntil { activity.findViewById<View>(R.id.endCardCountdown)?.isShown == true })

        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        assertEquals("Harbor Lights", text(R.id.endCardSeriesName))
        assertTrue(text(R.id.endCardCountdown).startsWith("Next video in 1"))
        // The player goes on in the card's mini container; the other shows' episodes are the tiles.
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        assertEquals(R.id.endCardMiniContainer, (playerView.parent as View).id)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.endCardRecommendedVideos).adapter!!.itemCount)

        activity.findViewById<View>(R.id.endCardTap).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Tap to resume", text(R.id.endCardTap))
        val paused = text(R.id.endCardCountdown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(paused, text(R.id.endCardCountdown))
        activity.findViewById<View>(R.id.endCardTap).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(paused, text(R.id.endCardCountdown))

        // Play next opens the next episode's page, playing at once.
        activity.findViewById<View>(R.id.endCardPlayNext).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "2 Fog Bank" } })
        assertTrue(runUntil { (activity.findViewById<PlayerView>(R.id.playerView).player?.currentPosition ?: 0) > 0 })
    }
}
