/*
 * Identifies settings entries; item lookups such as findNestedMenu compare against these values.
 */
package com.cw.app.ui.settings

enum class MenuType {
    DARK_MODE,
    SCHEDULE,
    SUPPORT,
    ABOUT,
    SHARE,
    LEGAL,
    TERMS,
    PRIVACY_POLICY,
    ATTRIBUTIONS,
    NIELSEN,
    PRIVACY_CENTER,
    DO_NOT_SELL,
    STORED_INFORMATION
}
