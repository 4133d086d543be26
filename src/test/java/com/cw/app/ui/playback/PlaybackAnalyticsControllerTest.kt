/*
 * Plays an HLS stream from the harness's stub server through a real Player under Robolectric, with
 * a PlaybackAnalyticsController passing player events on to four analytics modules, then checks
 * what each SDK recorded. Setup order matters: the static call recorders are cleared, the modules
 * are added, and the playback request is announced before the URL is set. Setup then waits for a
 * second of content. runUntil advances the main looper at wall-clock pace because the player works
 * on its own threads, and pause() holds 300 ms so the modules can report the pause. tearDown
 * destroys the controller before the player and clears the MParticle instance.
 */
package com.cw.app.ui.playback

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.comscore.streaming.StreamingAnalytics
import com.cw.app.StartHarness
import com.cw.app.analytics.MParticleMock
import com.cw.app.model.Video
import com.cw.app.service.CWService
import com.cw.app.ui.playback.analytics.ComscoreModule
import com.cw.app.ui.playback.analytics.ConvivaModule
import com.cw.app.ui.playback.analytics.MParticlePlaybackModule
import com.cw.app.ui.playback.analytics.NielsenModule
import com.cw.app.ui.playback.player.PlayerCallback
import com.google.android.exoplayer2.ui.PlayerView
import com.mparticle.MParticle
import com.nielsen.app.sdk.AppSdk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the stub server's HLS stream through the app's Player with the analytics modules joined as
 * VodPlaybackFragment joins them, and reads what each module reported.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackAnalyticsControllerTest {
    private lateinit var mParticle: MParticleMock
    private lateinit var url: String
    private lateinit var video: Video
    private lateinit var player: Player
    private lateinit var analytics: PlaybackAnalyticsController

    @Before
    fun setUp() {
        // The stream URL is the base that startDevice returns plus the HLS path of asset hl-101,
        // the same guid the video is fetched by.
        url = StartHarness.startDevice() + "/media/hls/hl-101/index.m3u8"
        mParticle = MParticleMock()
        // AppSdk.calls and StreamingAnalytics.calls are static lists that outlive a test, so they
        // are emptied here; otherwise index checks such as calls[0] would see an earlier test's
        // calls.
        AppSdk.calls.clear()
        StreamingAnalytics.calls.clear()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        video = runBlocking { CWService.instance.getVideoByGuid("hl-101").video }
        player = Player(activity, PlayerView(activity))
        analytics = PlaybackAnalyticsController(player).apply {
            addModule(ConvivaModule(activity, PlaybackInitiator.SHOW_PAGE))
            addModule(ComscoreModule())
            addModule(NielsenModule(activity))
            addModule(MParticlePlaybackModule(activity, PlaybackInitiator.SHOW_PAGE))
        }
        // The request goes out with start position 0 before player.url is assigned.
        analytics.notifyPlaybackRequested(video, 0)
        player.url = url
        // setUp does not fail if this wait times out after 20 s; the tests' own assertions catch
        // it.
        runUntil { player.positionState.contentPosition >= 1_000 }
    }

    @After
    fun tearDown() {
        analytics.destroy()
        player.destroy()
        MParticle.setInstance(null)
    }

    /** Runs the main looper on the real clock while the player works on its own threads. */
    private fun runUntil(done: () -> Boolean) {
        // then holds the last wake-up time, so each idleFor advances the looper by exactly the
        // real time that passed, e.g. about 20 ms per turn; 20_000_000_000 ns is a 20 s cap after
        // which the loop returns without an error.
        var then = System.nanoTime()
        val end = then + 20_000_000_000
        while (!done() && then < end) {
            Thread.sleep(20)
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - then))
            then = now
        }
    }

    private fun pause() {
        player.pause()
        // 300_000_000 ns is 300 ms of real time during which the looper keeps running so pause
        // callbacks arrive.
        val until = System.nanoTime() + 300_000_000
        runUntil { System.nanoTime() > until }
    }

    /** What the Conviva SDK reports of its video sessions: its sensor broadcasts, by event name. */
    private fun convivaEvents(): List<Bundle> {
        // Copying broadcastIntents can throw while the SDK thread appends to it, so the copy is
        // retried until it succeeds; extras!! requires every sensor intent to carry extras.
        while (true) try {
            return shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.toList()
                .filter { it.action == "com.conviva.apptracker.VIDEO_SENSOR_INTENT" }.map { it.extras!! }
        } catch (e: ConcurrentModificationException) {
            // The SDK broadcasts from its own thread.
        }
    }

    @Test
    fun convivaTracksTheSessionWithTheVideosContentInfoToTheEnd() {
        runUntil { convivaEvents().any { it.getString("name") == "c3.video.end" } }

        // The SDK's own init is reported once per process, so whichever test plays first sees it;
        // how often the content info is updated depends on the player's timing.
        val events = convivaEvents().filter { it.getString("name")!!.startsWith("c3.video.") }
        val names = events.map { it.getString("name") }
        // filterIndexed keeps an event only if it differs from the one before it, so attempt,
        // set_content_info, set_content_info, end collapses to the three expected names.
        assertEquals(listOf("c3.video.attempt", "c3.video.set_content_info", "c3.video.end"), names.filterIndexed { i, name -> i == 0 || name != names[i - 1] })
        val attempt = events.first()
        assertEquals("The Keeper", attempt.getString("an"))
        assertEquals("cwseed-android", attempt.getString("pn"))
        val tags = attempt.getSerializable("tags") as Map<*, *>
        assertEquals("hl-101", tags["assetId"])
        assertEquals("show page", tags["viewContext"])
        // Once prepared, the stream's URL and the video's length in seconds follow.
        val contentInfo = events.last { it.getString("name") == "c3.video.set_content_info" }
        assertEquals(url, contentInfo.getString("url"))
        // 2_580 s equals the 2_580_000 ms length that Comscore receives.
        assertEquals(2_580, contentInfo.get("cl"))
    }

    @Test
    fun nielsenMetersTheStreamWithItsMetadataPlayheadAndId3() {
        // The ID3 private-frame callback is fired by hand on the player's callback list, as the
        // player would fire it for a timed metadata tag, and the payload is expected to reach
        // Nielsen unchanged.
        player.callbacks.invoke(PlayerCallback::onId3PrivateReceived, "www.nielsen.com/X100zdCIGeIlgZnkYj6UvQ==/")
        pause()

        // The recorded JSON escapes slashes as \/, so they are unescaped before the URL is
        // compared.
        val calls = AppSdk.calls.map { it.replace("\\/", "/") }
        assertEquals("play {\"mediaURL\":\"$url\"}", calls[0])
        assertTrue(calls[1], calls[1].startsWith("loadMetadata {\"adloadtype\":\"2\",\"type\":\"content\",\"assetid\":\"hl-101\""))
        assertTrue("setPlayheadPosition 0" in calls)
        assertTrue("sendID3 www.nielsen.com/X100zdCIGeIlgZnkYj6UvQ==/" in calls)
        assertEquals("stop", calls.last())
    }

    @Test
    fun comscoreMetersContentPlayAndPause() {
        pause()

        val calls = StreamingAnalytics.calls.toList()
        assertTrue(calls[0], calls[0].startsWith("setMetadata {uniqueId=hl-101, length=2580000"))
        assertTrue(calls[0], "mediaType=112" in calls[0])
        // the airdate 2025-09-02, with its month counted from one
        assertTrue(calls[0], "dateOfTvAiring=[2025, 9, 2]" in calls[0])
        // drop(1) skips setMetadata, and distinct collapses repeated notifyPlay calls; the last
        // call must be the pause.
        assertEquals(listOf("notifyPlay", "notifyPause"), calls.drop(1).distinct())
        assertEquals("notifyPause", calls.last())
    }

    @Test
    fun mParticleGetsTheStartResumeAndPauseEvents() {
        pause()

        // Exactly three events, in this order; the first one carries the source page and start
        // type.
        assertEquals(listOf("Video Auto-Starts", "Video Resume", "Video Pause"), mParticle.names)
        val start = mParticle.events[0].customAttributes!!
        assertEquals("hl-101", start["Content ID"])
        assertEquals("Show", start["Source Page"])
        assertEquals("Auto-Start", start["Video Start Type"])
    }
}
