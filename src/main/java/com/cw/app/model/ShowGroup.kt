package com.cw.app.model

/**
 * List of "show"s grouped together
 */
data class ShowGroup(val slug: String, val title: String, val shows: List<Show>)
