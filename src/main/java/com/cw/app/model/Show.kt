package com.cw.app.model

import android.content.Context
import com.cw.app.R
import com.squareup.moshi.Json

/**
 * A generic "show" element
 */
data class Show(
    val title: String,
    val slug: String,
    @Json(name = "text_color") val textColor: String,
    @Json(name = "image_thumb") val thumbnailUrl: String,
    @Json(name = "image_large") val largeImageUrl: String,
    @Json(name = "deeplink") val deepLink: String?
) {
    /**
     * Returns the content description of this show's item, followed by the description of its
     * click action.
     *
     * @return Human-readable content description
     */
    fun getContentDescription(context: Context): String {
        val showItemDescription = context.resources.getString(R.string.show_item_description, title)
        // A null or blank deep link yields an empty string, so the click description carries no
        // target-app part; otherwise isNullOrBlank lets deepLink be passed as non-null.
        val targetingApp = if (deepLink.isNullOrBlank()) "" else getTargetingOtherAppDescription(context, deepLink)
        val clickActionDescription = context.resources.getString(
            R.string.click_action_description_go_to_show_detail_page,
            targetingApp
        )
        // The item and click descriptions are joined by one space.
        return "$showItemDescription $clickActionDescription"
    }
}
