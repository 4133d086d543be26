/*
 * Supplies the Cast framework's settings: the receiver application ID comes from a string
 * resource, and CastActivity serves as both the target of the media notification and the expanded
 * controller. getCastOptions builds the notification options first, wraps them in the media
 * options, then places those in the final CastOptions.
 */
package com.cw.app.cast

import android.content.Context
import com.cw.app.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {

        val notificationOptions = NotificationOptions
            .Builder()
            .setTargetActivityClassName(CastActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions
            .Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(CastActivity::class.java.name)
            .build()

        // The receiver ID is read from resources on each call, so changing the receiver only needs
        // the string resource to change.
        return CastOptions
            .Builder()
            .setReceiverApplicationId(context.getString(R.string.chromecast_app_id))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null is returned, so no session providers are added beyond those set up in
        // getCastOptions.
        return null
    }
}
