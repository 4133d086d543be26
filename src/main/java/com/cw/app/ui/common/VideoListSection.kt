/*
 * Drives a recycler section whose items mix DefaultItem markers and Video objects, choosing a view
 * operator for each position from the item it holds. The header and message operators set their
 * text from layoutParams only when the view is created, and their bindView does nothing. Every
 * other item is cast to Video and bound as a card that calls onClickListener with that video.
 * replaceContent keeps the items up to and including the header and swaps out the rest.
 */
package com.cw.app.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.cw.app.R
import com.cw.app.formatter.VideoTextFormatter
import com.cw.app.model.Video

open class VideoListSection(
        protected var layoutParams: VideoListSectionLayoutParams,
        val onClickListener: (Video) -> Unit) : BasicRecyclerSection<Any>() {

    enum class DefaultItem {
        MESSAGE,
        HEADER
    }

    /**
     * Any item that is not a DefaultItem marker goes to the video operator, whose bindView casts
     * it to Video.
     */
    override fun getViewOperator(position: Int): RecyclerSectionViewOperator {
        return when (items[position]) {
            DefaultItem.HEADER -> headerViewOperator
            DefaultItem.MESSAGE -> messageViewOperator
            else -> videoViewOperator
        }
    }

    /**
     * Open so a subclass can supply its own header view.
     */
    open val headerViewOperator: RecyclerSectionViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            val view =  LayoutInflater
                .from(parent.context)
                .inflate(R.layout.section_header_view, parent, false)

            val headerText = layoutParams.headerText
            view.findViewById<TextView>(R.id.headerText).text = headerText

            return view
        }

        override fun bindView(view: View, position: Int) {}
    }

    /**
     * Deletability comes from layoutParams, so it is the same for every video in the section.
     */
    private val videoViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            return LayoutInflater
                .from(parent.context)
                .inflate(R.layout.video_nondescript_list_item_view, parent, false)
        }

        override fun bindView(view: View, position: Int) {
            val item = items[position]
            bindVideo(view, item as Video)
        }

        override fun isDeletable(position: Int): Boolean {
            return layoutParams.isDeletable
        }

        private fun bindVideo(view: View, video: Video) {
            val actionWordId = if (video.isEpisode) R.string.episode else R.string.video
            val seriesName = video.seriesName

            val text = VideoTextFormatter.getTitle(view.resources, video)
            val subtitle = VideoTextFormatter.getSubtitle(view.resources, video)

            val videoView = view.findViewById<VideoThumbnailView>(R.id.videoThumbnail)
            videoView.bind(video)

            view.findViewById<TextView>(R.id.videoSeriesTitle).text = seriesName
            view.findViewById<TextView>(R.id.videoTitle).text = text
            view.findViewById<TextView>(R.id.videoSubtitle).text = subtitle
            // The listener is reset on every bind and captures this video, so a recycled view
            // reports its current item, not the one it showed before.
            view.findViewById<CardView>(R.id.videoItem).setOnClickListener { onClickListener(video) }

            val titleWithActionDescription =
                    view.resources.getString(
                            R.string.video_title_with_action_description,
                            view.resources.getString(actionWordId),
                            text
                    )
            // The spoken text puts the series name first, then the action word and title, then the
            // subtitle.
            view.findViewById<CardView>(R.id.videoItem).contentDescription =
                    "$seriesName. $titleWithActionDescription. $subtitle"
        }
    }

    private val messageViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.video_section_message_view, parent, false)

            val messageText = layoutParams.messageText
            view.findViewById<TextView>(R.id.messageText).text = messageText
            // The message view is gone when messageText is empty, which is its default.
            setVisibleGone(view.findViewById<TextView>(R.id.messageText), messageText.isNotEmpty())

            return view
        }

        override fun bindView(view: View, position: Int) {}
    }

    // Replaces every item after the header with the given content.
    fun replaceContent(content: List<Any>) {
        // With items [HEADER, v1, v2], the offset is 1 and the count is 2, so both videos are
        // replaced. With no HEADER, indexOf gives -1, the offset is 0 and the whole list is
        // replaced.
        val headerIndex = items.indexOf(DefaultItem.HEADER)
        val contentOffset = headerIndex + 1
        val itemCountAfterHeader = items.size - contentOffset

        replace(contentOffset, itemCountAfterHeader, content)
    }
}
