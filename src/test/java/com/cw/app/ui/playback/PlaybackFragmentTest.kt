package com.cw.app.ui.playback

import android.view.View
import android.widget.TextView
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.StartHarness.Companion.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaybackFragmentTest {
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
}
