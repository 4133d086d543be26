/*
 * Checks how the running app turns links and opened pushes into pages, and that the terms prompt
 * after the splash stays away once accepted. A link is either the launch intent given to
 * StartHarness.launch or a new intent delivered through the instrumentation to the activity
 * already running. The page reached is read back from the navigation controller's current back
 * stack entry, by destination id and one argument. The mParticle mock stands in for the analytics
 * SDK and is cleared after each test.
 */
package com.cw.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.cw.app.analytics.MParticleMock
import com.cw.app.service.TaplyticsReceiver
import com.cw.app.ui.playback.PlaybackInitiator
import com.cw.fullepisodes.android.activity.LaunchActivity
import com.mparticle.MParticle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The page the activity shows once it settles on [destination], with its arguments. */
    private fun page(activity: LaunchActivity, destination: Int, argument: String): String? {
        // Uses the top-level settle from Screens.kt, which fails the test if the destination is
        // not reached within 20 s of real time.
        settle { activity.navController.currentDestination?.id == destination }
        // The argument is read from the entry's bundle and turned into a string, so an enum
        // argument comes back as its name; a missing key gives null.
        return activity.navController.currentBackStackEntry!!.arguments!!.get(argument)?.toString()
    }

    /**
     * Delivers the link as the running activity's new intent, which is how a link arrives while
     * the app is already open.
     */
    private fun open(activity: LaunchActivity, link: String) =
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    @After
    fun tearDown() {
        // Clears the mock installed by MParticleMock, so that a later test's SDK calls do not
        // reach this test's instance.
        MParticle.setInstance(null)
    }

    @Test
    fun eachLinkFormOpensItsPageAtStartAndWhileRunning() {
        // The mock is installed before launch so that it receives the user attributes taken from
        // the launch link.
        val mParticle = MParticleMock()
        val activity = StartHarness.launch("https://www.videofeed.example/?type=videos&video_id=hl-101&show_id=harbor-lights&utm_source=newsletter&campaign_id=7")
        assertEquals("hl-101", page(activity, R.id.playbackFragment, "contentGuid"))
        // Its campaign parameters became the user's attributes.
        verify(mParticle.user).setUserAttribute("\$utm_source", "newsletter")
        verify(mParticle.user).setUserAttribute("\$campaign_id", "7")
        // The playback destination also learns that a deep link started it, read here as the
        // enum's name.
        assertEquals(PlaybackInitiator.DEEPLINK.toString(), page(activity, R.id.playbackFragment, "initiator"))

        open(activity, "https://www.videofeed.example/?type=shows&show_id=quiet-orbit")
        assertEquals("quiet-orbit", page(activity, R.id.showDetailFragment, "contentId"))
        open(activity, "cwtv://?play=qo-102")
        assertEquals("qo-102", page(activity, R.id.playbackFragment, "contentGuid"))
        open(activity, "https://www.videofeed.example/shows/night-desk")
        assertEquals("night-desk", page(activity, R.id.showDetailFragment, "contentId"))
        // A link that names no page leaves the screen as it is.
        open(activity, "https://www.videofeed.example/schedule")
        // The unknown path leaves the destination and its contentId the same as after the
        // night-desk link.
        assertEquals("night-desk", page(activity, R.id.showDetailFragment, "contentId"))
    }

    @Test
    fun anOpenedPushPlaysTheVideoInItsCustomKeys() {
        val activity = StartHarness.launch(null)
        // The receiver reads the JSON in the custom_keys extra and starts LaunchActivity through
        // the application, so the shadow of the application records the start.
        TaplyticsReceiver().onReceive(activity, Intent().putExtra("custom_keys", """{"MEDIA_KEY":"hl-201"}"""))
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, started.component!!.className)
        // The recorded intent is handed back to the running activity, as the system would deliver
        // it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, started)
        assertEquals("hl-201", page(activity, R.id.playbackFragment, "contentGuid"))

        // Without a guid the app just opens.
        TaplyticsReceiver().onReceive(activity, Intent().putExtra("custom_keys", """{"OTHER":"x"}"""))
        // A push without MEDIA_KEY still starts the app, but the intent it starts carries no data
        // URI.
        assertEquals(null, shadowOf(activity.application).nextStartedActivity.data)
    }

    @Test
    fun theTermsPromptShowsAfterTheSplashUntilAccepted() {
        val first = StartHarness.launch(null)
        // The prompt is the dialog shown most recently, after the splash.
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("We've updated our terms", prompt.findViewById<TextView>(R.id.title).text.toString())
        prompt.findViewById<View>(R.id.positiveButton).performClick()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // The first activity is finished before the second launch, so its dialogs are not counted
        // when the second launch is checked.
        first.finish()

        // The acceptance persists across starts, so this second launch shows no dialog.
        StartHarness.launch(null)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
