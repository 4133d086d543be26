/*
 * Wraps a value with its creation time so Cache can drop it once its timeout in minutes has
 * passed.
 */
package com.cw.app.data.cache

const val MILLIS_IN_MINUTE = 1000 * 60

class CachedAsset<ResultType>(
    private val cacheTimeoutInMins: Int,
    val data: ResultType
) {
    private var lastModifiedTime = System.currentTimeMillis()

    val isExpired: Boolean
        get() = System.currentTimeMillis() - lastModifiedTime > cacheTimeoutInMins * MILLIS_IN_MINUTE
}
