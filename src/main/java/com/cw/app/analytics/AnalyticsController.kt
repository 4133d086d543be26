/*
 * Turns UI events into named mParticle events. Each public method picks the event name and
 * EventType, builds the custom attributes map, and sends it through the app's MParticle wrapper,
 * which drops events while the SDK is not started. The carousel events add a User Driven entry
 * with "true" or "false" as a string, by adding to the shared carousel map. The navigation and
 * carousel events share the map builders at the bottom.
 */
package com.cw.app.analytics

import com.cw.app.model.BillboardItem
import com.cw.app.ui.common.PageType
import com.mparticle.MParticle.EventType

/**
 * Navigation, home carousel, search and privacy events, sent to mParticle.
 */
object AnalyticsController {
    private const val USER_ATTRIBUTE_KEY_DO_NOT_SELL = "Do Not Sell"

    fun onBottomNavigationSelected(from: PageType, to: PageType) =
        MParticle.sendEvent("Bottom Navigation Selected", EventType.Navigation, navigationInfo(from, to))

    fun onPageNavigation(from: PageType, to: PageType) =
        MParticle.sendEvent("Page Navigation", EventType.Navigation, navigationInfo(from, to))

    fun onHomeCarouselSelected(item: BillboardItem, pageType: PageType) =
        MParticle.sendEvent("Home Carousel Selected", EventType.Navigation, carouselInfo(item, pageType))

    /**
     * isUserDriven tells a swipe from the carousel's own advance.
     */
    fun onHomeCarouselChanged(item: BillboardItem, isUserDriven: Boolean, pageType: PageType) =
        MParticle.sendEvent(
            "Home Carousel Changed",
            EventType.Other,
            carouselInfo(item, pageType) + ("User Driven" to isUserDriven.toString())
        )

    /**
     * The query text is sent exactly as given, together with the page it was entered on.
     */
    fun onSearchRequested(query: String, pageType: PageType) =
        MParticle.sendEvent("Search", EventType.Search, mapOf("Query" to query, "Page" to pageType.name))

    /**
     * Kept as a user attribute too, so the user's latest choice stays with the user.
     */
    fun onDoNotSellToggled(enabled: Boolean) {
        // The attribute is skipped when there is no current user, but the event below is sent
        // either way.
        MParticle.currentUser?.setUserAttribute(USER_ATTRIBUTE_KEY_DO_NOT_SELL, enabled)
        MParticle.sendEvent("Do Not Sell Toggled", EventType.UserPreference, mapOf("Enabled" to enabled.toString()))
    }

    /**
     * PageType's enum constant names are sent as they are, so renaming a constant changes the
     * reported value.
     */
    private fun navigationInfo(from: PageType, to: PageType) = mapOf("From" to from.name, "To" to to.name)

    /**
     * The title falls back to showTitle and then to an empty string; for example, a null title
     * with showTitle "Foo" sends "Foo".
     */
    private fun carouselInfo(item: BillboardItem, pageType: PageType) = mapOf(
        "Item Type" to item.type,
        "Item Value" to item.value,
        "Item Title" to (item.title ?: item.showTitle ?: ""),
        "Page" to pageType.name
    )
}
