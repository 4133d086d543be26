/*
 * Maps a JSON response of billboard items and promoted shows. promotedShows prefers the full
 * metadata list and otherwise builds entries from slugs.
 */
package com.cw.app.model

import com.squareup.moshi.Json

data class PromosResponse(
    @Json(name = "items")
    val billboardItems: List<BillboardItem>,
    @Json(name = "promoted_shows")
    val showSlugs: List<String>?,
    @Json(name = "promoted_shows_metadata")
    val promotedShowsMetadata: List<PromotedShow>?
) {
    val promotedShows: List<PromotedShow>?
        get() {
            if (promotedShowsMetadata.isNullOrEmpty()) {
                // fall back to bare slugs when promotedShowsMetadata is absent
                return showSlugs?.map {
                    // Entries get an empty title and deep link, and the result is null when slugs
                    // are null too.
                    PromotedShow(it, "", "")
                }
            }
            return promotedShowsMetadata
        }

}
