/*
 * Holds a prompt's title, description and accept and decline button labels.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class LaunchPrompt(
	val title: String,
	val description: String,
	@Json(name = "accept_title") val acceptText: String,
	@Json(name = "decline_title") val declineTitle: String
)
