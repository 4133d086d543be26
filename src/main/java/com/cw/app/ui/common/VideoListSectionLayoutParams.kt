/*
 * Carries the header text, message text and deletable flag that VideoListSection reads.
 */
package com.cw.app.ui.common

class VideoListSectionLayoutParams(
        val headerText: String = "",
        val messageText: String = "",
        val isDeletable: Boolean = false
)
