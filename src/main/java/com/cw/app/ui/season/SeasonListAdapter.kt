/*
 * Feeds seasons to a RecyclerView through ListAdapter, creating SeasonListViewHolder rows that
 * report clicks to the given listener. DiffUtil treats seasons with the same number as the same
 * item and redraws it when any field differs, including its episode list.
 */
package com.cw.app.ui.season

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cw.app.R

class SeasonListAdapter(
    private val listener: OnSeasonClickListener
) : ListAdapter<Season, SeasonListViewHolder>(diffCallback) {
    private var selectedSeasonIndex: Int = 0

    fun setSelectedSeasonIndex(index: Int) { this.selectedSeasonIndex = index }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonListViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.season_item_view,
            parent,
            false
        )
        // The index is passed only here, so a later setSelectedSeasonIndex reaches only holders
        // created after it.
        return SeasonListViewHolder(itemView, listener, selectedSeasonIndex)
    }

    override fun onBindViewHolder(holder: SeasonListViewHolder, position: Int) {
        val season = getItem(position)
        return holder.bind(season)
    }

    private class DiffCallback : DiffUtil.ItemCallback<Season>() {
        override fun areItemsTheSame(oldItem: Season, newItem: Season) =
            oldItem.seasonNumber == newItem.seasonNumber

        override fun areContentsTheSame(oldItem: Season, newItem: Season) =
            oldItem == newItem
    }

    companion object {
        private val diffCallback = DiffCallback()
    }
}
