/*
 * Builds ImageSource values for the feed's image paths, each prefixed with feedDomain and carrying
 * the same shared header array; toImageSource wraps an already complete URL with those headers.
 */
package com.cw.app.service

object UrlBuilder {

    /**
     * Read once on first use and kept afterwards, so later changes to endpoint authentication are
     * not picked up; null means images load without headers.
     */
    private val headers by lazy {
        getEndpointAuthentication()?.let { auth ->
            arrayOf("Authorization" to auth)
        }
    }

    // s_mobile.i_hero_landscape.w_2133.36117
    @Suppress("unused")
    fun createPromoImageUrl(imageId: String, imagePixelWidth: Int, isLandscape: Boolean): ImageSource {
        val orientation = if (isLandscape) "landscape" else "portrait"

        // E.g. isLandscape true, width 1080, id "42" gives
        // "$feedDomain/thecw/img/s_mobile.i_hero_landscape.w_1080.42.channel_cwseed.jpg".
        return ImageSource("$feedDomain/thecw/img/s_mobile.i_hero_$orientation.w_$imagePixelWidth.$imageId.channel_cwseed.jpg", headers)
    }

    // s_mobile.i_featured_trailer_thumbnail.show_section13.v_7.w_854.channel_cwseed.jpg

    @Suppress("unused")
    fun createFeaturedTrailerImageUrl(slug: String, imagePixelWidth: Int): ImageSource {
        return ImageSource("$feedDomain/thecw/img/s_mobile.i_featured_trailer_thumbnail.show_$slug.v_7.w_$imagePixelWidth.channel_cwseed.jpg", headers)
    }

    @Suppress("unused")
    fun createShowThumbnailUrl(slug: String, imagePixelWidth: Int): ImageSource {
        // Here the width segment follows the channel segment, unlike the other builders.
        return ImageSource("$feedDomain/thecw/img/s_mobile.i_show_thumbnail.show_$slug.v_7.channel_cwseed.w_$imagePixelWidth.jpg", headers)
    }

    @Suppress("unused")
    fun createShowLogoUrl(slug: String): ImageSource {
        // TODO: Link to URL based on environment
        return ImageSource("$feedDomain/images/cw/show-logo-stacked/$slug.png", headers)
    }

    @Suppress("unused")
    fun createShowBannerUrl(slug: String, imagePixelWidth: Int): ImageSource {
        return ImageSource("$feedDomain/thecw/img/s_mobile.i_show_banner.show_$slug.v_7.w_$imagePixelWidth.channel_cwseed.jpg", headers)
    }

    fun toImageSource(imageUrl: String) : ImageSource {
        // Used by the String overload of loadImage.
        return ImageSource(imageUrl, headers)
    }
}
