/*
 * Pairs a display title with the URL it points to.
 */
package com.cw.app.model

data class Link (
    val title: String,
    val url: String
)
