/*
 * Handles opened Taplytics pushes. When the custom_keys extra is JSON holding a non-blank
 * MEDIA_KEY and a context is present, it opens the video for that guid. Every other case falls
 * through to the superclass handling.
 */
package com.cw.app.service

import android.content.Context
import android.content.Intent
import com.cw.app.model.getVideoIntent
import com.taplytics.sdk.TLGcmBroadcastReceiver
import org.json.JSONObject

private const val jsonKey = "custom_keys"
private const val guidKey = "MEDIA_KEY"

class TaplyticsReceiver: TLGcmBroadcastReceiver() {
    override fun pushOpened(context: Context?, intent: Intent?) {
        val guidObj = intent?.extras?.get(jsonKey)
        if (guidObj != null) {
            val guidValue = JSONObject(guidObj.toString())

            if (guidValue.has(guidKey)) {

                // Any JSON value becomes text, e.g. the number 42 becomes "42".
                val guid = guidValue.get(guidKey).toString()

                if (guid.isNotBlank() && context != null) {
                    context.startActivity(getVideoIntent(guid, context))
                    // Returning skips super.pushOpened so the SDK's default open does not also
                    // run.
                    return
                }
            }
        }
        super.pushOpened(context, intent)
    }
}
