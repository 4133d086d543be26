/*
 * Describes a show by slug, title and optional deep link, and builds a content description string
 * from string resources.
 */
package com.cw.app.model

import android.content.Context
import com.cw.app.R
import com.squareup.moshi.Json

data class PromotedShow(
    val slug: String,
    val title: String,
    @Json(name = "deeplink")
    val deepLink: String?,
) {

    fun getContentDescription(context: Context): String {

        val showTitleLabel = context.resources.getString(
            R.string.show_item_description,
            title
        )

        // A null or blank deep link gives an empty label, otherwise
        // getTargetingOtherAppDescription supplies it.
        val actionDeeplinkLabel =
            if (deepLink.isNullOrBlank()) ""
            else getTargetingOtherAppDescription(context, deepLink)

        val actionDestinationLabel =
            context.resources.getString(
                R.string.click_action_description_go_to_show_detail_page,
                actionDeeplinkLabel
            )

        // Joins the title label and the destination label with one space.
        return "$showTitleLabel $actionDestinationLabel"
    }
}
