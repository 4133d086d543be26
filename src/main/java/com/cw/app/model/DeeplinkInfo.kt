package com.cw.app.model

/**
 * Class to model data returned when parsing a deeplink url
 */

data class DeeplinkInfo(
        val type: DeeplinkType,
        val showSlug: String,
        val contentGuid: String? = null
)
