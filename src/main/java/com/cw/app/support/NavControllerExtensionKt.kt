/*
 * Extends NavController so every root or page navigation first reports the current and target page
 * types to AnalyticsController and then navigates. The target id serves only to classify the
 * destination for analytics. resId or the NavDirections action decides where navigation actually
 * goes. A single when table maps destinations to PageType.
 */
@file:JvmName("NavControllerExtensionKt")

package com.cw.app.support

import android.content.Context
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.cw.app.R
import com.cw.app.analytics.AnalyticsController
import com.cw.app.model.deepLinkWithUrl
import com.cw.app.ui.common.PageType

fun NavController.navigateRoot(@IdRes resId: Int, @IdRes targetResId: Int) {
	// Read before navigate so that the reported source is the page being left.
	val fromPageType = getCurrentPageType()
	val toPageType = getPageTypeFromResId(targetResId)
	AnalyticsController.onBottomNavigationSelected(fromPageType, toPageType)
	this.navigate(resId)
}

fun NavController.navigatePage(directions: NavDirections, @IdRes targetResId: Int) {
	navigatePage(directions.actionId, targetResId, directions.arguments)
}

// Navigates to the target page, unless the deep-link can be opened.
fun NavController.navigatePage(context: Context, directions: NavDirections, @IdRes targetResId: Int, deepLink: String?) {
	// A null or blank link skips the deep-link attempt; otherwise normal navigation happens only
	// when deepLinkWithUrl returns false.
	if (deepLink.isNullOrBlank() || !deepLinkWithUrl(context, deepLink)) {
		navigatePage(directions, targetResId)
	}
}

fun NavController.navigatePage(@IdRes resId: Int, @IdRes targetResId: Int, args: Bundle? = null) {
	val fromPageType = getCurrentPageType()
	val toPageType = getPageTypeFromResId(targetResId)
	AnalyticsController.onPageNavigation(fromPageType, toPageType)
	this.navigate(resId, args)
}

fun NavController.getCurrentPageType(): PageType {
	val currentDestination = this.currentDestination?.id
	return getPageTypeFromResId(currentDestination)
}

/**
 * Both playback destinations map to PLAYER, while null or any unlisted id gives UNKNOWN, for
 * example when there is no current destination.
 */
fun getPageTypeFromResId(@IdRes id: Int?) = when (id) {
	R.id.homeFragment -> PageType.HOME
	R.id.showDetailFragment -> PageType.SHOW_DETAIL
	R.id.playbackFragment, R.id.livePlaybackFragment -> PageType.PLAYER
	R.id.continueFragment-> PageType.CONTINUE
	R.id.settingsFragment-> PageType.SETTINGS
	R.id.webViewFragment-> PageType.WEBVIEW
	R.id.attributionsFragment-> PageType.ATTRIBUTION
	R.id.searchFragment -> PageType.SEARCH
	else -> PageType.UNKNOWN
}
