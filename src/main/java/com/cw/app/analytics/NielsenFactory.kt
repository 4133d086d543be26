/*
 * Wraps a new AppSdk for the given context in a NielsenService; each call creates a new SDK
 * instance.
 */
package com.cw.app.analytics

import android.content.Context
import com.nielsen.app.sdk.AppSdk

object NielsenFactory {
    fun createService(context: Context): NielsenService = NielsenService(AppSdk(context))
}
