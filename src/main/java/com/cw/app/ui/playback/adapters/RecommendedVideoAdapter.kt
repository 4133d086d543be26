/*
 * Shows a fixed list of videos in a RecyclerView, with one tile per video. It hands each holder
 * the shared end-card view model, so a tap on a tile reaches it.
 */
package com.cw.app.ui.playback.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.model.Video
import com.cw.app.ui.playback.EndCardViewModel

class RecommendedVideoAdapter(
        private val endCardViewModel: EndCardViewModel,
        private val videos: List<Video>
) : RecyclerView.Adapter<RecommendedVideoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedVideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return RecommendedVideoViewHolder(endCardViewModel, view)
    }

    override fun getItemCount(): Int = videos.size

    override fun onBindViewHolder(holder: RecommendedVideoViewHolder, position: Int) {
        holder.bind(videos[position])
    }

    /**
     * The layout resource ID itself serves as the view type, so onCreateViewHolder can inflate
     * viewType directly. Every position returns the same layout.
     */
    override fun getItemViewType(position: Int): Int = R.layout.playback_recommended_video_item
}
