/*
 * Fills one recommended-video tile. It builds a show thumbnail URL sized to the tile width, loads
 * it into the image, and sets the series name as the accessibility description on both the image
 * and the play button. Both views share one click listener, which forwards whichever video is
 * currently bound to the view model.
 */
package com.cw.app.ui.playback.adapters

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.model.Video
import com.cw.app.service.UrlBuilder
import com.cw.app.ui.common.bindImageFromUrl
import com.cw.app.ui.playback.EndCardViewModel

class RecommendedVideoViewHolder(
        endCardViewModel: EndCardViewModel,
        private val view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * This is read once per holder in pixels, and it is truncated to Int when the URL is built.
     */
    private val viewWidth: Float =
            view.resources.getDimension(R.dimen.playback_end_card_tile_width)

    // Ignores clicks until a video has been bound.
    private val onClickListener = View.OnClickListener {
        video?.let { endCardViewModel.onVideoClick(it) }
    }

    private var video: Video? = null

    fun bind(video: Video) {
        // The video is stored before the listeners are attached. After a recycled holder is
        // rebound, a tap reports the new video instead of the old one.
        this.video = video
        val seriesName = video.seriesName
        val showImageUrl = UrlBuilder.createShowThumbnailUrl(video.showSlug, viewWidth.toInt())

        view.findViewById<ImageView>(R.id.recommendedShowImage).apply {
            contentDescription = seriesName
            bindImageFromUrl(this, showImageUrl)
            setOnClickListener(onClickListener)
        }

        view.findViewById<ImageButton>(R.id.recommendedPlayButton).apply {
            contentDescription = seriesName
            setOnClickListener(onClickListener)
        }
    }
}
