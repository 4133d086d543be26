/*
 * Checks that one path through the started app logs the expected mParticle events, in order, and
 * sets the do-not-sell user attribute. It taps the billboard, switches tabs through the bottom
 * navigation, types a search, and flips a switch in the Legal menu, settling the app after each
 * step. It then compares the mock's recorded event names and custom attributes with a fixed list.
 */
package com.cw.app.analytics

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.cw.app.R
import com.cw.app.StartHarness
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsControllerTest {
    /**
     * Collects every view of the type at or below this one, itself first, including invisible
     * ones, unlike the visible-only finds in StartHarness.
     */
    private fun <T : View> View.find(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).find(type) } } ?: emptyList())

    @Test
    fun navigationCarouselSearchAndDoNotSellAreReported() {
        // The mock is installed before launch so that no event logged during the run is missed.
        val mParticle = MParticleMock()
        val activity = StartHarness.launch(null)
        val root = activity.window.decorView

        // The billboard (the stub's first promo, an episode): the carousel's selection, then the page it opens.
        generateSequence(activity.findViewById<View>(R.id.billboardTitle)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        StartHarness.settle(activity)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        // Setting the selected item runs the navigation view's selection listener, as a tap on the
        // item would.
        nav.selectedItemId = R.id.menu_item_search
        StartHarness.settle(activity)
        root.find(EditText::class.java).single { it.id == R.id.searchText }.setText("harbor")
        StartHarness.settle(activity)
        nav.selectedItemId = R.id.menu_item_settings
        StartHarness.settle(activity)
        // Do-not-sell is in the Legal menu.
        root.find(TextView::class.java).single { it.text == "Legal" }.performClick()
        StartHarness.settle(activity)
        root.find(SwitchCompat::class.java).single { "Sell" in it.text }.performClick()
        StartHarness.settle(activity)

        // The list is compared in full and in order, so any extra, missing or reordered event
        // fails the test.
        assertEquals(
            listOf(
                "Home Carousel Selected" to mapOf("Item Type" to "video", "Item Value" to "hl-202", "Item Title" to "Harbor Lights", "Page" to "HOME"),
                "Page Navigation" to mapOf("From" to "HOME", "To" to "PLAYER"),
                "Bottom Navigation Selected" to mapOf("From" to "PLAYER", "To" to "SEARCH"),
                "Search" to mapOf("Query" to "harbor", "Page" to "SEARCH"),
                "Bottom Navigation Selected" to mapOf("From" to "SEARCH", "To" to "SETTINGS"),
                "Do Not Sell Toggled" to mapOf("Enabled" to "true"),
            ),
            mParticle.events.map { it.eventName to it.customAttributes }
        )
        verify(mParticle.user).setUserAttribute("Do Not Sell", true)
    }
}
