/*
 * Checks the Cast flow against one simulated device that ShadowCastContext provides. On the first
 * start the cast button shows with its introductory overlay, and a tap dismisses the overlay; a
 * later start shows the button alone. Picking the device in the cast dialog moves the playing
 * episode to it from its saved position and opens CastActivity. A second test shows the receiver's
 * progress being saved while the activity is resumed and ignored while it is paused. Each test
 * gets a new CastDevice before it runs and closes the launched activity after.
 */
package com.cw.app.cast

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.test.platform.app.InstrumentationRegistry
import com.cw.app.CastDevice
import com.cw.app.R
import com.cw.app.ShadowCastContext
import com.cw.app.StartHarness
import com.cw.app.StartHarness.Companion.runUntil
import com.cw.app.data.VideoProgressRepository
import com.cw.app.model.VideoProgress
import com.cw.app.setting.app.UniqueIDSetting
import com.cw.app.ui.playback.PlayerView
import com.cw.fullepisodes.android.activity.LaunchActivity
import com.google.android.gms.cast.framework.R as CastR
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// A sandbox of its own (a package list that no other test class names), with one cast device on
// the network (ShadowCastContext, the stand-in for the device and the Play services behind the Cast framework).
@Config(shadows = [ShadowCastContext::class], instrumentedPackages = ["com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.cw.app.cast.sandbox"])
@RunWith(RobolectricTestRunner::class)
class CastJobsTest {
    // The introductory overlay pulses without end; with the choreographer paused, its frames
    // come only as the looper's clock moves on, rather than moving the clock on themselves.
    @Before
    fun start() {
        // Frames then depend on the looper's clock, so runUntil's 500 ms steps move the animation
        // on.
        ShadowChoreographer.setPaused(true)
        // A new device per test starts with no loads and no session.
        ShadowCastContext.device = CastDevice()
    }

    @After
    fun close() = StartHarness.close()

    private fun overlays(activity: LaunchActivity) =
        StartHarness.screen(activity).count { it.trim() == "cast_featurehighlight_help_text_header_view: Tap to cast videos to your TV" }

    /** Taps the cast button and, in the cast dialog, the device; a session starts on it. */
    private fun pickTheDevice(activity: LaunchActivity) {
        // The button used is the one inside the header view.
        activity.findViewById<View>(R.id.headerView).findViewById<View>(R.id.mediaRouteButton).performClick()
        // The lambda searches the latest dialog again on every call, since the routes appear only
        // after discovery.
        val routes = { ArrayList<View>().also { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewsWithText(it, "Living Room TV", View.FIND_VIEWS_WITH_TEXT) } }
        assertTrue(runUntil { routes().isNotEmpty() })
        // The tap must go to the list item, so the walk climbs from the matched text to the child
        // whose parent is an AdapterView.
        val item = generateSequence(routes().first()) { it.parent as? View }.first { it.parent is AdapterView<*> }
        (item.parent as AdapterView<*>).let { it.performItemClick(item, it.getPositionForView(item), 0) }
        // The session exists only once the shadowed framework has connected.
        assertTrue(runUntil { ShadowCastContext.device.castContext.sessionManager.currentCastSession != null })
    }

    @Test
    fun aCastDeviceShowsTheButtonAndItsOverlayOnceAndTakesOverTheVideoPlaying() {
        val home = StartHarness.launch(null)
        assertTrue(home.findViewById<View>(R.id.mediaRouteButton).isShown)
        assertEquals(1, overlays(home))
        // A tap on the overlay away from the highlight around the button dismisses it.
        val overlay = home.window.decorView.findViewById<View>(CastR.id.cast_featurehighlight_view)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The down and up both land at 10 px from the left and bottom edges, away from the
            // highlight around the button, which counts as a dismissing tap.
            overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, overlay.height - 10f, 0))
        }
        assertTrue(runUntil { overlays(home) == 0 })
        // The first activity is closed, so the next launch behaves like a new start.
        StartHarness.close()

        // The next start shows the button without the overlay; the episode plays from its bookmark.
        val saved = mutableListOf<VideoProgress?>()
        // The bookmark is saved first, and the test waits until the LiveData delivers a non-null
        // value, so the save is stored before launch.
        VideoProgressRepository.save("qo-101", 100_000)
        VideoProgressRepository.getByGuid("qo-101").observeForever { saved += it }
        assertTrue(runUntil { saved.lastOrNull() != null })
        val activity = StartHarness.launch("cwtv://?play=qo-101")
        assertTrue(activity.findViewById<View>(R.id.headerView).findViewById<View>(R.id.mediaRouteButton).isShown)
        assertEquals(0, overlays(activity))
        // Continue resumes from the bookmark. Progress above 1000 ms then shows the local player
        // is running.
        activity.findViewById<View>(R.id.continueButton).performClick()
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        assertTrue(runUntil { (playerView.player?.currentPosition ?: 0) > 1000 })

        // The user picks the device in the cast dialog: the video goes to it, the local player
        // stops and the cast controls open.
        val device = ShadowCastContext.device
        pickTheDevice(activity)
        assertTrue(runUntil { device.loads.isNotEmpty() })
        val load = device.loads.single()
        // The load starts at the position the repository last delivered.
        assertEquals(saved.last()!!.contentPosition, load.currentTime)
        assertEquals("qo-101", load.mediaInfo!!.contentId)
        assertEquals(true, load.autoplay)
        val data = load.mediaInfo!!.customData!!
        assertEquals("android", data.getJSONObject("originDevice").getString("platform"))
        assertEquals("mobile", data.getJSONObject("originDevice").getString("type"))
        assertEquals(UniqueIDSetting(activity).value, data.getJSONObject("originDevice").getString("id"))
        // resumeOffset is currentTime in whole seconds, e.g. 100_000 ms gives 100.
        assertEquals(load.currentTime / 1000, data.getJSONObject("cwOptions").getLong("resumeOffset"))
        // The local player is released once the device takes over.
        assertNull(playerView.player)
        // The app starts CastActivity itself, and the test builds it from that intent to show the
        // controls.
        assertTrue(runUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CastActivity::class.java.name, intent.component!!.className)
        val cast = Robolectric.buildActivity(CastActivity::class.java, intent).setup()
        assertTrue(cast.get().findViewById<View>(CastR.id.button_play_pause_toggle).isShown)
        cast.pause().stop().destroy()
    }

    @Test
    fun theReceiversProgressIsSavedWhileTheAppIsInFront() {
        // Opens playback of qo-102 by link, before any bookmark exists for it.
        val activity = StartHarness.launch("cwtv://?play=qo-102")
        val device = ShadowCastContext.device
        // With a session on the device, Play sends the episode there from its start.
        pickTheDevice(activity)
        activity.findViewById<View>(R.id.playButton).performClick()
        assertTrue(runUntil { device.loads.isNotEmpty() })
        assertNull(activity.findViewById<PlayerView>(R.id.playerView).player)
        // With no bookmark and a session already running, the load starts at 0 ms.
        assertEquals(0L, device.loads.single().currentTime)

        // The receiver reports its progress every 10 s, which is saved.
        val saved = mutableListOf<VideoProgress?>()
        VideoProgressRepository.getByGuid("qo-102").observeForever { saved += it }
        // Reports come every 10 s, so a saved position of at least 20_000 ms means at least two
        // reports were saved.
        assertTrue(runUntil { (saved.lastOrNull()?.contentPosition ?: 0) >= 20_000 })

        // When the cast controls come to the front, the app stops listening until it is back.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pausing through the instrumentation makes the app stop listening to the device, which
        // device.heard shows.
        instrumentation.callActivityOnPause(activity)
        assertFalse(device.heard)
        val paused = saved.size
        // Thirty seconds of looper time pass, long enough for three reports, yet none is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(paused, saved.size)
        instrumentation.callActivityOnResume(activity)
        assertTrue(device.heard)
        // After resume, saves continue and the episode is not loaded again.
        assertTrue(runUntil { saved.size > paused })
        assertEquals(1, device.loads.size)
    }
}
