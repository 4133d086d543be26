/*
 * Holds a list of show metadata entries in its items field.
 */
package com.cw.app.model

data class ShowMetadataResponse(
    val items: List<ShowMetadata>
)
