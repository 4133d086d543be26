/*
 * Pairs two Environments values, read from the JSON keys cwtv and cwseed.
 */
package com.cw.app.model

data class CacheVersionsResponse(
    val cwtv: Environments,
    val cwseed: Environments
)
