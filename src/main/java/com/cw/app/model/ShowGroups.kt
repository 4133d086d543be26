/*
 * Wraps the show groups read from the JSON "show_groups" field.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class ShowGroups(@Json(name = "show_groups") val showGroups: List<ShowGroup>)
