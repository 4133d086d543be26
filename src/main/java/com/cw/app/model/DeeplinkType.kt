package com.cw.app.model

/**
 *
 * Additional support needed in order to properly parse a deeplink URI
 */

enum class DeeplinkType {
    /**
     * VIDEO links carry a content GUID; SHOW links carry only the slug.
     */
    VIDEO,
    SHOW
}
