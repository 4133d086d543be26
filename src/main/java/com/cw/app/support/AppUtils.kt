/*
 * Holds app-wide helpers: restarting the process, detecting an Amazon build from the application
 * id, and sharing the app. Sharing asks Branch for a short link and falls back to a store link.
 * The chooser opens later from the asynchronous Branch callback.
 */
package com.cw.app.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.cw.app.BuildConfig
import com.cw.app.R
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties

object AppUtils {

	fun restart(context: Context) {
		val packageManager: PackageManager = context.packageManager
		val intent = packageManager.getLaunchIntentForPackage(context.packageName)
		intent?.let {
			context.startActivity(Intent.makeRestartActivityTask(it.component))
		}
		// Runs even when no launch intent exists, so the process always exits, but the restart
		// activity starts only when an intent was found.
		Runtime.getRuntime().exit(0)
	}

	fun isAmazonApp(): Boolean = BuildConfig.APPLICATION_ID.contains(".amazon")

	fun shareApp(context: Context) {
		val resources = context.resources
		// A store URL built from the application id serves as the canonical URL and as the shared
		// link if Branch reports an error.
		val fallbackShareItemUrl = resources.getString(R.string.market_app_url, BuildConfig.APPLICATION_ID)

		val buo = BranchUniversalObject().setCanonicalUrl(fallbackShareItemUrl)
		buo.generateShortUrl(context, LinkProperties(), object : Branch.BranchLinkCreateListener {
			override fun onLinkCreate(link: String?, error: BranchError?) {
				val shareUrl = when (error) {
					null -> link
					else -> fallbackShareItemUrl // If there is an error, just default to using the static store link.
				}
				val sendIntent = Intent().apply {
					action = Intent.ACTION_SEND
					putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_email_subject))
					putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_email_body, shareUrl))
					type = "text/plain"
				}

				val shareIntent = Intent.createChooser(sendIntent, null)
				context.startActivity(shareIntent)
			}
		})
	}
}
