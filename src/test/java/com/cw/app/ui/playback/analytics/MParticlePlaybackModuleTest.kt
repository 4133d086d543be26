/*
 * Tests MParticlePlaybackModule directly with fake positions instead of a player. At reports one
 * fixed position as both player and content time, with no ad and a 2_580_000 ms duration. The test
 * sends a request and four position reports. It then checks the user attributes set after 10% of
 * the video and the event list once a single jump passes 90%.
 */
package com.cw.app.ui.playback.analytics

import com.cw.app.StartHarness
import com.cw.app.analytics.MParticleMock
import com.cw.app.service.CWService
import com.cw.app.setting.playback.TimeOfDayUsage
import com.cw.app.setting.playback.TimeOfDayUsageSetting
import com.cw.app.ui.playback.PlaybackInitiator
import com.cw.app.ui.playback.player.PlayerState
import com.cw.app.ui.playback.player.PositionState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MParticlePlaybackModuleTest {
    /**
     * Each instance stands for one moment; both position mappings are the identity because no ad
     * is modelled.
     */
    private class At(position: Long) : PlayerState, PositionState {
        override val implementation: Any? = null
        override val currentPosition = position
        override val duration = 2_580_000L
        override val url: String? = null
        override val positionState: PositionState = this
        override fun getPlayerPosition(contentPosition: Long): Long? = contentPosition
        override fun getContentPosition(playerPosition: Long): Long? = playerPosition
        override val playbackPosition = position
        override val playbackDuration = duration
        override val contentPosition = position
        override val contentDuration = duration
        override val adPosition: Long? = null
    }

    @Test
    fun watchingPastTenPercentRecordsTheVideoAndTheTimeOfDayAndOneJumpPastNinetyIsOnlyComplete() {
        StartHarness.startDevice()
        val mParticle = MParticleMock()
        val context = RuntimeEnvironment.getApplication()
        // Night leads however the hour of this run counts.
        TimeOfDayUsageSetting(context).value = TimeOfDayUsage(1, 1, 1, 5)
        val video = runBlocking { CWService.instance.getVideoByGuid("hl-101").video }
        val module = MParticlePlaybackModule(context, PlaybackInitiator.HOME_PAGE)

        module.onPlaybackRequested(At(0), video, 0)
        // 10% of 2580 s is 258 s, which the 300 s report passes; 90% is 2322 s, and the jump from
        // 300 s to 2400 s passes it in one step.
        for (position in listOf(0L, 4_000L, 300_000L, 2_400_000L)) module.onPlaybackPositionReporting(At(position), At(position))

        verify(mParticle.user).setUserAttribute("Last Video Watched", "hl-101")
        verify(mParticle.user).setUserAttribute("Series Watched", listOf("Harbor Lights"))
        verify(mParticle.user).setUserAttribute("Time of Day", "Night")
        // One watch was added to the counts.
        assertEquals(9, TimeOfDayUsageSetting(context).value.run { morning + afternoon + evening + night })
        verify(mParticle.user).setUserAttribute("Total Videos Watched", 1)
        assertEquals(listOf("Video Auto-Starts", "Video Complete"), mParticle.names)
        // 2580 s minus 2400 s leaves 180 s, recorded as a string.
        assertEquals("180", mParticle.events[1].customAttributes!!["Time Remaining"])
    }
}
