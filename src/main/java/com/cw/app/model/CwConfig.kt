package com.cw.app.model

import com.squareup.moshi.Json

/**
 * Config file for CW
 *
 */

data class CwConfig(
        @Json(name="cache_timeouts")
        val cacheTimeouts: CacheTimeouts,
        val banners: Banners,
        val privacy: Privacy,
        @Json(name="nielsenid")
        val nielsenId: String,
        @Json(name="install_prompt")
        val installPrompt: InstallPrompt,
        val links: Links,
        @Json(name="live-stream")
        val liveStream: LiveStream?
)
