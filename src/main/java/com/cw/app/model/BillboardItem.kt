/*
 * Models one billboard entry parsed by Moshi from JSON and derives display and accessibility text
 * from it. Title and description are stripped of HTML markup with compact mode, showSlug trims the
 * "show:" prefix from data, and getContentDescription combines a heading, the billboard type and
 * any deep link into one spoken string.
 */
package com.cw.app.model

import android.content.Context
import androidx.core.text.HtmlCompat
import com.cw.app.R
import com.cw.app.support.singleThreadLazy
import com.squareup.moshi.Json

data class BillboardItem(
    @Json(name = "title") val rawTitle: String?,
    @Json(name = "description") val rawDescription: String,
    val type: String,
    @Json(name = "image") val imageId: String?,
    val value: String,
    val data: String,
    val subtitle: String?,
    @Json(name = "showlogo_image") val showLogoUrl: String?,
    @Json(name = "text_color") val textColor: String?,
    @Json(name = "show_title") val showTitle: String?,
    @Json(name = "episode_number") val episodeNumber: String?,
    @Json(name = "promo_video_url") val promoVideoUrl: String?,
    @Json(name = "featured_trailer") val featuredTrailer: FeaturedTrailer?,
    @Json(name = "deeplink") val deepLink: String?
) {
    /**
     * Stays null when rawTitle is null; otherwise the HTML is parsed and only its plain text is
     * kept.
     */
    val title: String? by singleThreadLazy {
        rawTitle?.let {
            HtmlCompat.fromHtml(rawTitle, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        }
    }

    val description: String by singleThreadLazy {
        HtmlCompat.fromHtml(rawDescription, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
    }

    /**
     * For data "show:abc" this gives "abc"; data without the prefix is returned unchanged.
     */
    val showSlug: String
        get() = data.removePrefix("show:")

    fun getContentDescription(context: Context): String {
        // The heading uses the decoded title, or showTitle when the title is null or blank.
        val title = context.resources.getString(
            R.string.billboard_item_description,
            if (!title.isNullOrBlank()) title else showTitle,
            subtitle)

        // Left empty when there is no deep link, so the action strings get an empty argument.
        val destinationApp =
            if (!deepLink.isNullOrBlank()) getTargetingOtherAppDescription(context, deepLink) else ""

        // "video" and "show" get their own wording; "url", "liveplayer" and any unknown type fall
        // back to the generic view text.
        val actionDescription: String = when (type) {
            BillboardItemType.VIDEO.value -> context.resources.getString(R.string.click_action_description_go_to_playback_page, destinationApp)
            BillboardItemType.SHOW.value -> context.resources.getString(R.string.click_action_description_go_to_show_detail_page, destinationApp)
            else -> context.resources.getString(R.string.click_action_description_go_to_view, destinationApp)
        }
        return "$title $actionDescription"

    }
}
