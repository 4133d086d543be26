package com.cw.app.analytics

import com.nielsen.app.sdk.AppSdk

/**
 * Holds the Nielsen SDK instance that playback measurement and the opt-out page use.
 */
class NielsenService(val sdk: AppSdk)
