/*
 * Turns incoming deep-link URIs into DeeplinkInfo, collects campaign tracking parameters, and
 * hands off links aimed at the sibling app. getDeepLinkInfo tries three URI shapes in a fixed
 * order: the query-style type link, then the legacy play query, then the /shows/slug path.
 * getTargetingOtherAppDescription and deepLinkWithUrl both decide the target app by matching
 * "cwtv" or "cwseed" in the scheme or host. deepLinkWithUrl starts the other app if it is
 * installed; otherwise it shows an install dialog whose positive button opens getAppStoreIntent.
 */
package com.cw.app.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cw.app.R
import com.cw.app.data.AppConfig
import com.cw.app.support.AppUtils
import com.cw.app.support.getStringWithFallbackResId
import com.cw.app.ui.common.Dialog
import com.cw.app.ui.common.DialogButton
import com.cw.fullepisodes.android.activity.LaunchActivity
import java.util.HashMap

private val CW_URL_ARGUMENT_TYPE = "type"
private val CW_URL_ARGUMENT_TYPE_SHOW = "shows"
private val CW_URL_ARGUMENT_TYPE_VIDEO = "videos"
private val CW_URL_ARGUMENT_SHOW_ID = "show_id"
private val CW_URL_ARGUMENT_VIDEO_GUID = "video_id"
private val CW_URL_ARGUMENT_VIDEO = "play"
private val HUB_SLUG = "hub"
private val CW_URL_ARGUMENT_UTM_CONTENT = "utm_content"
private val CW_URL_ARGUMENT_CAMPAIGN_ID = "campaign_id"
private val CW_URL_ARGUMENT_UTM_TERM = "utm_term"
private val CW_URL_ARGUMENT_UTM_MEDIUM = "utm_medium"
private val CW_URL_ARGUMENT_UTM_CAMPAIGN = "utm_campaign"
private val CW_URL_ARGUMENT_UTM_SOURCE = "utm_source"
private val CW_URL_ARGUMENT_GOOGLE_ADWORDS_ID = "gclid"

private val videoDeepLinkFormat = "cwtv://?play={guid}"

/**
 * Only the keys listed here are copied by getCampaignParameters; any other query parameter is
 * ignored.
 */
private val campaignQueryParams = arrayOf(CW_URL_ARGUMENT_UTM_CONTENT, CW_URL_ARGUMENT_CAMPAIGN_ID,
        CW_URL_ARGUMENT_UTM_TERM, CW_URL_ARGUMENT_UTM_MEDIUM, CW_URL_ARGUMENT_UTM_CAMPAIGN,
        CW_URL_ARGUMENT_UTM_SOURCE, CW_URL_ARGUMENT_GOOGLE_ADWORDS_ID)

// DEFAULT: ?type={content type, "shows" or "videos" }&show_id={content slug}&video_id={content GUID, will be unique}
// LEGACY: cwtv://?play=VIDEO_GUID
// LEGACY: /video/...
// LEGACY: /shows/..
fun getDeepLinkInfo(uri: Uri): DeeplinkInfo? {
    // The type parameter is checked first, so a URI that has both type=shows and play is parsed as
    // a show.
    val type = uri.getQueryParameter(CW_URL_ARGUMENT_TYPE)
    return when {
        type == CW_URL_ARGUMENT_TYPE_SHOW -> uri.getQueryParameter(CW_URL_ARGUMENT_SHOW_ID)?.let { getInfoForShow(it) }

        type == CW_URL_ARGUMENT_TYPE_VIDEO -> {
            val videoGuid = uri.getQueryParameter(CW_URL_ARGUMENT_VIDEO_GUID)
            val showId = uri.getQueryParameter(CW_URL_ARGUMENT_SHOW_ID)
            // A missing or empty show_id falls back to the hub slug, so ?type=videos&video_id=abc
            // gives VIDEO("hub", "abc"); without video_id the result is null.
            val showSlug = when {
                showId?.isEmpty() ?: true -> HUB_SLUG
                else -> showId!!
            }
            videoGuid?.let { getInfoForVideo(showSlug, it) }
        }
        // For legacy play links, the show slug is the second path segment when the path has two or
        // three segments, so /shows/foo?play=x gives VIDEO("foo", "x"); any other path uses the
        // hub slug.
        uri.getQueryParameter(CW_URL_ARGUMENT_VIDEO) != null -> {
            val videoGuid = uri.getQueryParameter(CW_URL_ARGUMENT_VIDEO)
            val pathSegments = uri.pathSegments
            val showSlug = when {
                pathSegments.size == 2 -> pathSegments[1]
                pathSegments.size == 3 -> pathSegments[1]
                else -> HUB_SLUG
            }
            videoGuid?.let { getInfoForVideo(showSlug, it) }
        }
        // Only a path of exactly two segments starting with "shows" matches here, so /shows/foo
        // gives SHOW("foo").
        uri.pathSegments.size == 2
                && uri.pathSegments[0] == CW_URL_ARGUMENT_TYPE_SHOW -> {
            val showSlug = uri.pathSegments[1]
            getInfoForShow(showSlug)
        }
        else -> null
    }
}

/**
 * Each present parameter is stored under its name with a "$" prefix, so utm_source=mail becomes
 * "$utm_source" -> "mail"; with none present the map is empty.
 */
fun getCampaignParameters(uri: Uri): HashMap<String, String> {
    val hash = HashMap<String, String>()

    // map is called only for its side effect of filling hash.
    campaignQueryParams.map { param ->
        val value = uri.getQueryParameter(param)
        if (value != null) {
            hash.put("\$$param", value)
        }
    }
    return hash
}

private fun getInfoForShow(showId: String): DeeplinkInfo {
    return DeeplinkInfo(DeeplinkType.SHOW, showId)
}

private fun getInfoForVideo(showId: String, videoGuid: String): DeeplinkInfo {
    return DeeplinkInfo(DeeplinkType.VIDEO, showId, videoGuid)
}

private fun isUriTargetingApp(uri: Uri, targetId: String): Boolean {
    val scheme = uri.scheme
    val host = uri.host

    // This is a substring match on either part, so any scheme or host that contains targetId
    // counts as a match.
    return (scheme != null && scheme.contains(targetId)) || (host != null && host.contains(targetId))
}

private fun isTargetingNetwork(uri: Uri) = isUriTargetingApp(uri, "cwtv")

private fun isTargetingSeed(uri: Uri) = isUriTargetingApp(uri, "cwseed")

fun getTargetingOtherAppDescription(context: Context, deepLink: String): String {
    val uri = Uri.parse(deepLink)
    return uri?.let {
        val isNetworkApp = context.resources.getBoolean(R.bool.isNetwork)
        // && binds tighter than ||, so the text is shown only when the link points at the app this
        // build is not, as set by R.bool.isNetwork.
        if (!isNetworkApp && isTargetingNetwork(it) || isNetworkApp && isTargetingSeed(it)) {
            context.resources.getString(R.string.click_action_description_open_other_app, context.resources.getString(R.string.other_app_name))
        } else {
            ""
        }
    } ?: ""
}

fun deepLinkWithUrl(context: Context, deepLink: String): Boolean {
    val resources = context.resources
    val installPromptData = AppConfig.get()?.installPrompt
    val uri = Uri.parse(deepLink)
    return uri?.let {
        // A link that targets neither app returns false straight away and shows nothing.
        val appPackage = when {
        // First check for other app relation
            isTargetingNetwork(it) -> when {
            // check if it's amazon app
                AppUtils.isAmazonApp() -> "com.cw.fullepisodes.android.amazon"
                else -> "com.cw.fullepisodes.android"
            }

            isTargetingSeed(it) -> when {
            // check if it's amazon app
                AppUtils.isAmazonApp() -> "com.cw.seed.android.amazon"
                else -> "com.cw.seed.android"
            }
            else -> return false
        }

        // A null launch intent is taken to mean the target package cannot be launched, which leads
        // to the install prompt.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(appPackage)

        if (launchIntent != null) {
            // The original deep link is started rather than launchIntent, so the other app
            // receives the full URI.
            context.startActivity(getCrossPlatformIntent(deepLink))
        } else {
            val title = resources.getString(R.string.app_name)
            // The configured install prompt title is used when present; otherwise the string
            // resource is used.
            val message = getStringWithFallbackResId(installPromptData?.title, R.string.install_prompt_message, resources)
            val positiveButton = resources.getString(R.string.install_prompt_positive_text)
            val positiveAction = { context.startActivity(getAppStoreIntent(appPackage, context)) }
            val negativeButton = resources.getString(R.string.install_prompt_negative_text)
            val negativeAction = { }
            Dialog(context,
                    title,
                    message,
                    DialogButton(positiveButton, positiveAction),
                    DialogButton(negativeButton, negativeAction))
                    .createAndShow()
        }
        // The result is true whenever either app was targeted, whether the app was launched or the
        // dialog was shown.
        true
    } ?: false
}

fun getAppStoreIntent(packageName: String, context: Context): Intent {
    return Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(context.getString(R.string.market_deeplink_url, packageName))
    }
}

fun getVideoIntent(guid: String, context: Context): Intent {
    return Intent(
            Intent.ACTION_VIEW,
            Uri.parse(videoDeepLinkFormat.replace("{guid}", guid)),
            context,
            LaunchActivity::class.java
    ).apply {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // Activity.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
}

fun getCrossPlatformIntent(deepLink: String): Intent {
    return Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
}
