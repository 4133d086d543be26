/*
 * Binds header data into the show's hero image, loading the image from its buildable source and
 * setting an accessibility description for it.
 */
package com.cw.app.ui.detail

import android.view.View
import android.widget.ImageView
import com.cw.app.R
import com.cw.app.ui.common.setBuildableImage

/**
 * ViewHolder class for header items
 */
internal class HeaderViewHolder(private var view: View) : VideoListViewHolder(view) {
    override fun bind(item: Any) {
        val data = item as HeaderDetailData
        val heroImage = view.findViewById<ImageView>(R.id.show_hero_image)
        setBuildableImage(heroImage, data.imageSource)
        // When the title is null, a string resource is used instead.
        heroImage.contentDescription = data.title ?: view.resources.getString(R.string.show_hero_image_fallback_description)
    }
}
