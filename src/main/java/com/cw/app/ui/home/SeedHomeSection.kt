package com.cw.app.ui.home

import android.widget.ImageView
import com.cw.app.model.BillboardItem
import com.cw.app.service.UrlBuilder
import com.cw.app.ui.common.bindImageFromUrl

/**
 * Only an image with a video uses the show slug. Otherwise the image needs imageId, and without it
 * no image is bound.
 */
private fun bindBillboardImage(imageView: ImageView, imageWidth: Int, billboardItem: BillboardItem, hasVideo: Boolean) {
    val imageSource =
        if (hasVideo)
            UrlBuilder.createFeaturedTrailerImageUrl(billboardItem.showSlug, imageWidth)
        else
            billboardItem.imageId?.let { imageId ->
                UrlBuilder.createPromoImageUrl(imageId, imageWidth, true)
            }
    imageSource?.let {
        imageView.bindImageFromUrl(imageSource)
    }
    billboardItem.showTitle?.let { showTitle -> imageView.contentDescription = showTitle }
}
