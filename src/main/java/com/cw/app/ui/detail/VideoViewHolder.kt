/*
 * Shows a Video in a VideoListItemView and reports taps on it to the listener.
 */
package com.cw.app.ui.detail

import com.cw.app.model.Video
import com.cw.app.ui.common.VideoListItemView

internal class VideoViewHolder(
    private var view: VideoListItemView,
    private var listener: OnItemClickListener
) : VideoListViewHolder(view) {

    override fun bind(item: Any) {
        // Throws ClassCastException if the data is not a Video.
        val video = item as Video

        view.bind(video)

        // Rebinding replaces the previous click listener.
        view.setOnClickListener {
            listener.onItemClick(video)
        }
    }
}
