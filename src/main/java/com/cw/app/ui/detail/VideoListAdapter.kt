/*
 * Shows DetailItem values as header or video rows. getItemViewType maps each item's class to a
 * view type, and onCreateViewHolder builds the matching holder for that type. onBindViewHolder
 * then hands the item's raw data to the holder, and ListAdapter diffs each submitted list with
 * DiffCallback.
 */
package com.cw.app.ui.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cw.app.R
import com.cw.app.ui.common.VideoListItemView

// Types of list items.
private const val ITEM_VIEW_TYPE_HEADER = 1

private const val ITEM_VIEW_TYPE_VIDEO_ITEM = 2

open class VideoListAdapter(private val listener: OnItemClickListener) :
    ListAdapter<DetailItem, VideoListViewHolder>(diffCallback) {

    private class DiffCallback : DiffUtil.ItemCallback<DetailItem>() {
        override fun areItemsTheSame(oldItem: DetailItem, newItem: DetailItem): Boolean {
            // Identity is judged by the wrapped data, not by the wrapper object.
            return oldItem.data == newItem.data
        }

        override fun areContentsTheSame(oldItem: DetailItem, newItem: DetailItem): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<DetailItem> = DiffCallback()
    }

    /**
     * Any other DetailItem subclass throws, so a new kind of item needs a case here and in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is HeaderDetailItem -> ITEM_VIEW_TYPE_HEADER
            is VideoDetailItem -> ITEM_VIEW_TYPE_VIDEO_ITEM
            else -> throw Exception("Unexpected Item Type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.detail_show_hero_view, parent, false)
                HeaderViewHolder(view)
            }
            ITEM_VIEW_TYPE_VIDEO_ITEM -> {
                // Video rows are built in code rather than inflated, and every video holder gets
                // the same click listener.
                val view = VideoListItemView(parent.context)
                VideoViewHolder(view, listener)
            }
            else -> {
                throw IllegalArgumentException("Unknown viewType: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: VideoListViewHolder, position: Int) {
        // Holders get only the untyped data, so each holder must cast it to the type it expects.
        holder.bind(getItem(position).data)
    }
}
