package com.cw.app.ui.playback

import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.StartHarness.Companion.runUntil
import com.cw.app.data.VideoProgressRepository
import com.cw.app.setting.playback.ClosedCaptionEnabledSetting
import com.cw.fullepisodes.android.activity.LaunchActivity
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
import org.robolectric.shadows.ShadowDialog
import com.google.android.exoplayer2.ExoPlaybackException
import java.time.Duration

// A sandbox of its own (a package list that no other test class names), so that the static
// state that other tests leave behind (caches, players, the database the repositories hold) starts fresh.
@Config(instrumentedPackages = ["com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.cw.app.ui.playback.sandbox"])
@RunWith(RobolectricTestRunner::class)
class PlaybackFragmentTest {
    /**
     * Runs after every test; the error-dialog test also calls it between its two launches.
     */
    @After
    fun close() = StartHarness.close()

    /** Opens the video's page with a bookmark at [position] ms of content and taps Continue. */
    private fun continueFrom(guid: String, position: Long): LaunchActivity {
        // The bookmark must be saved before launch so the page can read it and offer Continue.
        VideoProgressRepository.save(guid, position)
        val activity = StartHarness.launch("cwtv://?play=$guid")
        // runUntil returns whether the condition came true in time, and asserting it makes a
        // timeout fail here; ?. covers the button not being inflated yet.
        assertTrue(runUntil { activity.findViewById<View>(R.id.continueButton)?.isShown == true })
        activity.findViewById<View>(R.id.continueButton).performClick()
        return activity
    }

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
        // ?: 0 treats a player that is not attached yet as position 0.
        assertTrue(runUntil { (playerView.player?.currentPosition ?: 0) > 1000 })
        // Once playback starts, the poster's Play button is no longer in the hierarchy.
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
        // 00:5 matches any shown time from 50 to 59 s, in line with a stream position just past 52
        // s.
        assertTrue(position.isShown && shown.startsWith("00:5"))
        assertTrue(runUntil { position.text.toString() != shown })
    }

    @Test
    fun aReleaseInErrorShowsTheErrorDialogInsteadOfPlaying() {
        val activity = StartHarness.launch("cwtv://?play=mk-102")
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "title: Something went wrong" } })
        // Passes when there is no player or the player is in state 1 (ExoPlayer's idle state),
        // meaning nothing was prepared.
        assertNull(activity.findViewById<PlayerView>(R.id.playerView).player?.takeIf { it.playbackState != 1 })
    }

    @Test
    fun theEndCardCountsDownPausesOnATapAndPlaysTheNextEpisode() {
        // A bookmark 1 s before the restart point (40 s before the end); the card comes 30 s before it.
        val activity = continueFrom("hl-101", 2_539_000)
        assertTrue(runUntil { activity.findViewById<View>(R.id.endCardCountdown)?.isShown == true })

        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        assertEquals("Harbor Lights", text(R.id.endCardSeriesName))
        // Only the leading digit is checked, since the countdown may already have ticked, e.g.
        // from 15 to 14.
        assertTrue(text(R.id.endCardCountdown).startsWith("Next video in 1"))
        // The player goes on in the card's mini container; the other shows' episodes are the tiles.
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        // The card takes over the player: the PlayerView has been moved into the mini container.
        assertEquals(R.id.endCardMiniContainer, (playerView.parent as View).id)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.endCardRecommendedVideos).adapter!!.itemCount)

        activity.findViewById<View>(R.id.endCardTap).performClick()
        // idle runs the posted UI updates, so the label has changed before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Tap to resume", text(R.id.endCardTap))
        val paused = text(R.id.endCardCountdown)
        // Three seconds of looper time pass while paused, and the countdown text must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(paused, text(R.id.endCardCountdown))
        activity.findViewById<View>(R.id.endCardTap).performClick()
        // After the resume tap, two seconds must change the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(paused, text(R.id.endCardCountdown))

        // Play next opens the next episode's page, playing at once.
        activity.findViewById<View>(R.id.endCardPlayNext).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "2 Fog Bank" } })
        assertTrue(runUntil { (activity.findViewById<PlayerView>(R.id.playerView).player?.currentPosition ?: 0) > 0 })
    }

    @Test
    fun theControlsPauseSeekAndScrubAndAScrubPastTheUnwatchedMidrollPlaysItFirst() {
        // The stream of The Quiet Orbit's episodes: the preroll takes 0-50 s, the mid-roll (a 10 s ad) 650-660 s.
        val activity = continueFrom("qo-201", 100_000)
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        // A lambda rather than a value, so each call reads the view's current player.
        val player = { playerView.player!! }
        assertTrue(runUntil { (playerView.player?.currentPosition ?: 0) > 151_000 })
        // showController first so the button is shown and clickable; idle afterwards applies the
        // click's effects before any assertion.
        val tap = { id: Int -> playerView.showController(); activity.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }

        tap(R.id.exo_pause)
        assertFalse(player().playWhenReady)
        assertTrue(activity.findViewById<View>(R.id.exo_play).isShown)
        val paused = player().currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(paused, player().currentPosition)
        // Forward and back by the dispatcher's steps (ExoPlayer's defaults, 15 s and 5 s).
        tap(R.id.exo_ffwd)
        // One fast-forward moves 15 s; a rewind then moves back 5 s, which leaves paused + 10_000.
        assertEquals(paused + 15_000, player().currentPosition)
        tap(R.id.exo_rew)
        assertEquals(paused + 10_000, player().currentPosition)
        tap(R.id.exo_play)
        assertTrue(player().playWhenReady)
        // 11_000 means playback has advanced 1 s past the rewound position.
        assertTrue(runUntil { player().currentPosition > paused + 11_000 })

        // Scrubbing to 40% of the time bar (about 1040 s) lands on the mid-roll's start instead,
        // with the ad's controls; once the ad has played, playback goes on where the scrub ended.
        playerView.showController()
        val bar = activity.findViewById<View>(R.id.exo_progress)
        val start = SystemClock.uptimeMillis()
        // DOWN and UP at the same x (40% of the bar's width) with the same timestamp make a tap on
        // the bar, not a drag.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.4f, MotionEvent.ACTION_UP to 0.4f)) {
            MotionEvent.obtain(start, start, action, bar.width * x, bar.height / 2f, 0).also { bar.dispatchTouchEvent(it); it.recycle() }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The mid-roll starts at 650 s; the extra second allows for the time the ad has already
        // played.
        assertTrue(player().currentPosition in 650_000..651_000)
        // While the ad plays, the progress controls are hidden.
        assertTrue(runUntil { activity.findViewById<View>(R.id.progressControlContainer).visibility == View.GONE })
        assertTrue(runUntil { player().currentPosition > 900_000 })
        // After the 10 s ad, playback resumes near the scrub target of about 1040 s; the wide
        // range allows for the bar's pixel geometry.
        assertTrue(player().currentPosition in 990_000..1_100_000)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressControlContainer).visibility)
    }

    @Test
    fun whenTheEndCardsCountdownRunsOutTheNextEpisodePlays() {
        val activity = continueFrom("hl-101", 2_539_000)
        assertTrue(runUntil { activity.findViewById<View>(R.id.endCardCountdown)?.isShown == true })
        // No tap: 15 s on, the next episode's page opens, playing (its description shows under the player, the card is gone).
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "A ship is lost in the fog." } })
        // The end card and the poster's Play button are both gone, because the next page
        // autoplays.
        assertNull(activity.findViewById(R.id.endCardCountdown))
        assertNull(activity.findViewById(R.id.playButton))
        assertTrue(runUntil { (activity.findViewById<PlayerView>(R.id.playerView).player?.currentPosition ?: 0) > 0 })
    }

    @Test
    fun inTheBackgroundThePlayerIsReleasedAndBackInFrontItResumesWhereItWas() {
        val activity = continueFrom("qo-201", 100_000)
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        // 155_000 is 5 s past the 150 s resume point.
        assertTrue(runUntil { (playerView.player?.currentPosition ?: 0) > 155_000 })

        val position = playerView.player!!.currentPosition
        // pause().stop() moves the activity to the stopped state, which must release the player
        // and detach it from the view.
        StartHarness.launched!!.pause().stop()
        assertNull(playerView.player)
        StartHarness.launched!!.start().resume()
        // The player is rebuilt at once, at the position it had, read before it plays on.
        assertTrue(playerView.player!!.currentPosition - position in 0..2_000)
        assertTrue(runUntil { playerView.player?.isPlaying == true })
    }

    @Test
    fun aClipMarkedAsAnExceptionInTheReleaseShowsTheErrorDialog() {
        val activity = StartHarness.launch("cwtv://?play=qo-102")
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(runUntil { StartHarness.screen(activity).any { it.trim() == "title: Something went wrong" } })
        assertNull(activity.findViewById<PlayerView>(R.id.playerView).player?.takeIf { it.playbackState != 1 })
    }

    @Test
    fun aStreamThatFailsToLoadAndAFailedAdStreamRequestShowTheErrorDialog() {
        // The lambda returns runUntil's result, so each use can assert it.
        val dialog = { activity: LaunchActivity -> runUntil { StartHarness.screen(activity).any { it.trim() == "title: Something went wrong" } } }
        // The stream's segments are gone from the media host: the player's source error reaches the dialog.
        var activity = StartHarness.launch("cwtv://?play=mk-103")
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(dialog(activity))
        // TYPE_SOURCE shows the failure came from loading media, not from the renderer or the app.
        assertEquals(ExoPlaybackException.TYPE_SOURCE, activity.findViewById<PlayerView>(R.id.playerView).player!!.playerError?.type)
        // The dialog is dismissed before closing so the second launch starts without it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        StartHarness.close()

        // The ad service doesn't answer the stream request (each launch points the stand-in back at it):
        // IMA's load error reaches the dialog, and no stream is loaded.
        activity = StartHarness.launch("cwtv://?play=mk-103")
        // Set after the launch and before the tap: the current ad domain gets /gone appended, so
        // the stream request made on the tap fails.
        System.setProperty("cw.ad.domain", System.getProperty("cw.ad.domain") + "/gone")
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(dialog(activity))
        // Zero media items shows the failed ad request stopped the stream from being loaded at
        // all.
        assertEquals(0, activity.findViewById<PlayerView>(R.id.playerView).player!!.mediaItemCount)
    }

    // A screen tall enough for the player, the metadata and the episode list.
    @Config(qualifiers = "h1200dp")
    @Test
    fun captionsAndFullscreenToggleTheEpisodeListPlaysAnotherAndTheCaptionChoiceCarriesOver() {
        val activity = StartHarness.launch("cwtv://?play=hl-201")
        // Trims each line of the harness's screen dump so that entries compare exactly.
        val screen = { StartHarness.screen(activity).map { it.trim() } }
        // The metadata under the player, and the episodes of the video's own season (not the first).
        assertTrue(runUntil { "videoTitle: 2 High Water" in screen() })
        assertTrue(screen().containsAll(listOf("1 Return", "A stranger comes back to town.", "seasonFilterButton: Season 2", "videoTitle: 1 Return")))

        activity.findViewById<View>(R.id.playButton).performClick()
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        val controls = activity.findViewById<View>(R.id.progressControlContainer)
        // Past 50 s the preroll is over, and the controls must be back before the caption button
        // is tapped.
        assertTrue(runUntil { (playerView.player?.currentPosition ?: 0) > 50_000 && controls.visibility == View.VISIBLE })
        // createdFromResId identifies which drawable resource the ImageView currently shows.
        val icon = { id: Int -> shadowOf((activity.findViewById<ImageView>(id)).drawable).createdFromResId }
        val tap = { id: Int -> playerView.showController(); activity.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(R.drawable.ic_playback_cc_off, icon(R.id.playerClosedCaptionButton))
        tap(R.id.playerClosedCaptionButton)
        assertEquals(R.drawable.ic_playback_cc_on, icon(R.id.playerClosedCaptionButton))
        // The caption choice is saved in the setting, not only shown on the button.
        assertTrue(ClosedCaptionEnabledSetting(activity).value)

        // Fullscreen: landscape, no status bar, no header and bottom bar; and back.
        tap(R.id.fullscreenButton)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // A bitwise test of the window flags for FLAG_FULLSCREEN.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(R.drawable.ic_playback_full_screen_exit, icon(R.id.fullscreenButton))
        assertFalse(activity.findViewById<View>(R.id.bottomNavView).isShown || activity.findViewById<View>(R.id.headerView).isShown)
        tap(R.id.fullscreenButton)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)
        assertTrue(activity.findViewById<View>(R.id.bottomNavView).isShown)

        // A tap on the other episode opens its page; it plays with captions on.
        val row = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "2 High Water", View.FIND_VIEWS_WITH_TEXT) }.first()
        // Walks up from the matching text view to its first clickable ancestor, the row itself,
        // and clicks that.
        generateSequence(row) { it.parent as? View }.first { it.isClickable }.performClick()
        assertTrue(runUntil { "2 High Water" in screen() && activity.findViewById<View>(R.id.playButton)?.isShown == true })
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(runUntil { (activity.findViewById<PlayerView>(R.id.playerView).player?.currentPosition ?: 0) > 1000 })
        // Captions start on because the saved setting carries over to the new page's player.
        assertEquals(R.drawable.ic_playback_cc_on, icon(R.id.playerClosedCaptionButton))
        // Past the preroll (which hides the button), captions go off again, and that is saved too.
        assertTrue(runUntil { activity.findViewById<View>(R.id.playerClosedCaptionButton).visibility == View.VISIBLE })
        tap(R.id.playerClosedCaptionButton)
        assertEquals(R.drawable.ic_playback_cc_off, icon(R.id.playerClosedCaptionButton))
        assertFalse(ClosedCaptionEnabledSetting(activity).value)
    }
}
