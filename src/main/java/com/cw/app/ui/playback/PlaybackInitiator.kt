/*
 * Names the places a playback can be started from.
 */
package com.cw.app.ui.playback

enum class PlaybackInitiator {
    HOME_PAGE, SHOW_PAGE, END_CARD_AUTOPLAY, END_CARD_USER_SELECTED, DEEPLINK, CONTINUE_WATCHING, PUSH_NOTIFICATION, SEARCH_PAGE
}
