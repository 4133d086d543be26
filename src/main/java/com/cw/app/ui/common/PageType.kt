/*
 * Enumerates the kinds of app page, with UNKNOWN as an extra value.
 */
package com.cw.app.ui.common

enum class PageType {
    HOME,
    CONTINUE,
    SETTINGS,
    SEARCH,
    SHOW_DETAIL,
    PLAYER,
    WEBVIEW,
    ATTRIBUTION,
    PROMOTED_APP,
    UNKNOWN,
}
