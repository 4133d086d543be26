/*
 * Holds text, titles and URLs mapped by Moshi from snake_case JSON keys, plus a nested
 * LaunchPrompt. The modified date arrives as a string and is parsed only when properDate is first
 * read.
 */
package com.cw.app.model

import com.squareup.moshi.Json
import java.util.Date
import kotlin.LazyThreadSafetyMode

data class Privacy(

    @Json(name = "modified_date")
    val modifiedDate: String,

    @Json(name = "section_title")
    val sectionTitle: String,

    @Json(name = "privacy_policy_title")
    val privacyPolicyTitle: String,

    @Json(name = "privacy_policy_url")
    val privacyPolicyUrl: String,

    @Json(name = "terms_of_use_title")
    val termsOfUseTitle: String,

    @Json(name = "terms_of_use_url")
    val termsOfUseUrl: String,

    @Json(name = "do_not_sell_title")
    val doNotSellTitle: String,

    @Json(name = "do_not_sell_subtitle")
    val doNotSellSubtitle: String,

    @Json(name = "do_not_sell_subtitle_html")
    val doNotSellSubtitleHtml: String,

    @Json(name = "privacy_center_title")
    val privacyCenterTitle: String,

    @Json(name = "privacy_center_url")
    val privacyCenterUrl: String,

    @Json(name = "launch_prompt")
    val launchPrompt: LaunchPrompt,

    ) {
    /**
     * NONE skips locking: the first read parses and caches the date, and first reads from several
     * threads at once are not supported.
     */
    val properDate: Date by lazy(LazyThreadSafetyMode.NONE) { modifiedDate.parseDate() }
}
