/*
 * Binds one Season to a list row: season and episode labels, an accessibility description
 * combining both, highlight colours for the selected row, and a click handler that reports the
 * row's position.
 */
package com.cw.app.ui.season

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.support.getFormattedCountString

class SeasonListViewHolder(
    private var view: View,
    private var listener: OnSeasonClickListener,
    private var selectedSeasonIndex: Int,
) : RecyclerView.ViewHolder(view) {

    fun bind(season: Season) {
        val seasonLabel = view.findViewById<TextView>(R.id.seasonViewSeasonLabel)
        val episodeLabel = view.findViewById<TextView>(R.id.seasonViewEpisodeLabel)
        val layout = view.findViewById<ConstraintLayout>(R.id.seasonViewContainer)

        val seasonLabelText = view.resources.getString(R.string.show_details_filter_seasons,
            season.seasonNumber.toString())
        seasonLabel.text = seasonLabelText

        val episodeCount = season.episodeList.size
        val episodeLabelText = getFormattedCountString(R.string.show_details_filter_episodes,
            R.string.show_details_filter_episode, episodeCount, view.resources)
        episodeLabel.text = episodeLabelText

        view.contentDescription = view.resources.getString(R.string.season_item_view_description,
            seasonLabelText, episodeLabelText)

        // The row counts as selected when its current layout position equals the index passed in
        // at construction; e.g. index 2 highlights only the third row, and every other row gets
        // primary text on a transparent background.
        val textColor = ContextCompat.getColor(view.context,
            if (layoutPosition == selectedSeasonIndex) R.color.colorSeasonSelected else R.color.colorTextPrimary)
        seasonLabel.setTextColor(textColor)
        episodeLabel.setTextColor(textColor)

        layout.setBackgroundColor(if (layoutPosition == selectedSeasonIndex)
            ContextCompat.getColor(view.context, R.color.colorSeasonSelectedBackground) else Color.TRANSPARENT)

        // layoutPosition is read when the click happens, not when binding, so the reported index
        // follows the row's current place.
        view.setOnClickListener { listener.onItemClick(layoutPosition) }
    }
}
