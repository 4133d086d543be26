/*
 * Holds the single Video carried by a metadata response.
 */
package com.cw.app.model

data class VideoMetadataResponse(
    val video: Video
)
