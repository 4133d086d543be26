/*
 * Tests the Settings screen, which uses up to three columns. init accepts the terms dialog, opens
 * the Settings tab and waits for the five menu entries. shown() reads a column's texts only when
 * it has width, so a collapsed column reads as empty: on a phone Legal takes the menu's place,
 * while on a tablet all three columns stay visible. tap() clicks the TextView with exactly that
 * text, and openedPage() returns the last URL loaded into the WebView. request() builds a minimal
 * request for calling the WebView client's URL override directly.
 */
package com.cw.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.cw.app.R
import com.cw.app.StartHarness
import com.cw.app.find
import com.cw.app.setting.app.DoNotSellSetting
import com.cw.app.settle
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val activity = StartHarness.launch(null)
    /**
     * Page URLs are expected under this feed domain.
     */
    private val base = System.getProperty("cw.feed.domain")

    init {
        // The terms prompt that follows the splash is accepted, then Settings is opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.menu_item_settings
        settle { shown(R.id.primaryLayoutContainer) == listOf("Dark mode", "Help", "About", "Share", "Legal") }
    }

    /** The texts a column shows, when it has any width. */
    private fun shown(column: Int): List<String> = mutableListOf<String>().also { texts ->
        activity.findViewById<View>(column)?.takeIf { it.width > 0 }?.find { view ->
            (view as? TextView)?.text?.toString()?.let(texts::add)
            // The predicate always answers false and is used only to collect each visited
            // TextView's text.
            false
        }
    }

    /**
     * !! makes the test fail at once if no TextView has exactly this text.
     */
    private fun tap(text: String) = activity.window.decorView.find { (it as? TextView)?.text?.toString() == text }!!.performClick()

    private fun openedPage(): String? {
        settle { activity.findViewById<WebView>(R.id.webview) != null }
        return shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The switch's label and its detail line count among the shown texts.
     */
    private val legal = listOf(
        "Terms of Use", "Privacy Policy", "Attributions", "Nielsen Measurement", "Privacy Center",
        "Do Not Sell My Info", "Turn off the sale of your personal information. Learn more",
    )

    @Test
    fun onAPhoneLegalReplacesTheMenuItsPagesOpenAndBackReturns() {
        assertEquals("Version 3.10", activity.findViewById<TextView>(R.id.settingsVersion).text.toString())
        tap("Legal")
        settle { shown(R.id.secondaryLayoutContainer) == legal }
        // On a phone, the menu column has no width while the Legal submenu is open.
        assertEquals(emptyList<String>(), shown(R.id.primaryLayoutContainer))

        tap("Terms of Use")
        assertEquals("$base/pages/terms", openedPage())
        activity.onBackPressed()
        settle { shown(R.id.secondaryLayoutContainer) == legal }
        tap("Attributions")
        settle { activity.findViewById<View>(R.id.attributionsList)?.find(R.id.library_name, "Android Jetpack") != null }
        activity.onBackPressed()
        settle { shown(R.id.secondaryLayoutContainer) == legal }

        // Back closes the submenu first.
        activity.onBackPressed()
        // Back from the submenu brings the five entries back.
        settle { shown(R.id.primaryLayoutContainer).size == 5 }
        assertEquals(emptyList<String>(), shown(R.id.secondaryLayoutContainer))
        tap("Help")
        assertEquals("$base/pages/support", openedPage())
        // The spinner shows until the page finishes; the other app's links go to it, others load here.
        val web = activity.findViewById<WebView>(R.id.webview)
        val client = shadowOf(web).webViewClient
        val spinner = activity.findViewById<View>(R.id.progressBar)
        assertEquals(View.VISIBLE, spinner.visibility)
        client.onPageFinished(web, "$base/pages/support")
        assertEquals(View.GONE, spinner.visibility)
        // false lets the WebView load the page itself; the other app's cwtv link returns true and
        // raises the install prompt instead.
        assertFalse(client.shouldOverrideUrlLoading(web, request("$base/pages/about")))
        assertTrue(client.shouldOverrideUrlLoading(web, request("cwtv://?type=shows&show_id=night-desk")))
        assertEquals("Get the other app to watch this.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.body).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negativeButton).performClick()
        activity.onBackPressed()
        settle { shown(R.id.primaryLayoutContainer).size == 5 }
        tap("About")
        assertEquals("$base/pages/about", openedPage())
    }

    @Test
    fun doNotSellTurnsOnAtOnceAndOffOnlyOnceConfirmedAndItsLinkOpens() {
        tap("Legal")
        settle { shown(R.id.secondaryLayoutContainer) == legal }
        val switch = activity.window.decorView.find { it is SwitchCompat && it.text == "Do Not Sell My Info" } as SwitchCompat
        assertFalse(switch.isChecked)
        switch.performClick()
        // Turning the setting on applies at once and opens no dialog.
        assertTrue(switch.isChecked && DoNotSellSetting(activity).isEnabled)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // Off asks first: No keeps it on, Yes turns it off.
        switch.performClick()
        ShadowDialog.getLatestDialog().let { dialog ->
            assertEquals("Do Not Sell My Personal Information", dialog.findViewById<TextView>(R.id.title).text.toString())
            dialog.findViewById<View>(R.id.negativeButton).performClick()
        }
        assertTrue(switch.isChecked && DoNotSellSetting(activity).isEnabled)
        switch.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        assertFalse(switch.isChecked || DoNotSellSetting(activity).isEnabled)

        val detail = activity.window.decorView.find { (it as? TextView)?.text?.startsWith("Turn off the sale") == true } as TextView
        // The detail text must hold exactly one ClickableSpan, which is invoked directly as a tap
        // would.
        detail.text.let { it as Spanned }.let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(detail)
        assertEquals("$base/pages/do-not-sell", openedPage())
    }

    @Test
    fun darkModeSwitchesTheThemeAndSaysSoAndShareSendsTheStoreLink() {
        // Accessibility is enabled so that announcements are recorded.
        shadowOf(activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).setEnabled(true)
        tap("Share")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Branch makes no link here, so the store URL stands in.
        assertEquals(
            "Get the app: https://play.google.com/store/apps/details?id=com.cw.app",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        )

        // Collects the text of each announcement event, in the order sent.
        val announced = { shadowOf(activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
            .sentAccessibilityEvents.filter { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT }.map { it.text.single().toString() } }
        tap("Dark mode")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        tap("Dark mode")
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Each toggle is announced once: On, then Off.
        assertEquals(listOf("On", "Off"), announced())
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onATabletLegalOpensBesideTheMenuAndItsPagesInTheThirdColumn() {
        tap("Legal")
        settle { shown(R.id.secondaryLayoutContainer) == legal }
        assertEquals(5, shown(R.id.primaryLayoutContainer).size)
        tap("Privacy Policy")
        assertEquals("$base/pages/privacy", openedPage())
        // The tablet opens the page inside the third column, not in place of the others.
        assertTrue(activity.findViewById<View>(R.id.tertiaryLayoutContainer).find { it.id == R.id.webview } != null)
        listOf(R.id.primaryLayoutContainer, R.id.secondaryLayoutContainer, R.id.tertiaryLayoutContainer).forEach {
            assertTrue(activity.findViewById<View>(it).width > 0)
        }
    }
}
