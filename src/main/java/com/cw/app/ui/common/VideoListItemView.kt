/*
 * Renders one video as a card row: the layout is inflated into this view at construction, and bind
 * fills the thumbnail, text fields and "new" badge from a Video. The same title and subtitle
 * strings also build the card's accessibility text. Every lookup in bind and setOnClickListener
 * targets child views that exist only after the init inflation.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cw.app.R
import com.cw.app.formatter.VideoTextFormatter
import com.cw.app.model.Video

class VideoListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var video: Video? = null

    init {
        this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        inflate(context, R.layout.video_list_item_view, this)
    }

    fun bind(video: Video) {
        this.video = video

        val videoThumbnail = findViewById<VideoThumbnailView>(R.id.videoThumbnail)
        videoThumbnail.bind(video)

        val actionWord = if (video.isEpisode) R.string.episode else R.string.video
        val title = VideoTextFormatter.getTitle(resources, video)
        val subtitle = VideoTextFormatter.getSubtitle(resources, video)
        // Only episodes show a description. Other videos get an empty string, so their content
        // description ends with an empty final part.
        val description =
                if (video.isEpisode)
                    video.description
                else
                    ""

        findViewById<TextView>(R.id.videoTitle).text = title
        findViewById<TextView>(R.id.videoSubtitle).text = subtitle
        findViewById<TextView>(R.id.videoDescription).text = description

        // Zero stands for "no badge text" here and is also what the visibility check below tests.
        val thumbnailBadgeText = if (video.isNew) R.string.playback_new_badge else 0
        val thumbnailBadgeTextView = findViewById<TextView>(R.id.videoThumbnailBadge)
        setTextResource(thumbnailBadgeTextView, thumbnailBadgeText)

        // The badge shows only when the video is new and the showNewBadge resource is true. For
        // example, a new video with the flag set to false leaves the badge gone.
        val isBadgeVisible = thumbnailBadgeText != 0 && resources.getBoolean(R.bool.showNewBadge)
        setVisibleGone(thumbnailBadgeTextView, isBadgeVisible)

        val titleWithActionDescription = resources.getString(R.string.video_title_with_action_description,
                context.resources.getString(actionWord),
                title)
        findViewById<CardView>(R.id.videoItem).contentDescription = "$titleWithActionDescription. $subtitle. $description"
    }

    /**
     * The listener goes to the inner card rather than to this view, so clicks register on the
     * card's area.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<CardView>(R.id.videoItem).setOnClickListener(l)
    }
}
