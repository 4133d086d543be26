/*
 * Supplies a spinner with seasons: getView draws the closed button with one season's label, while
 * getDropDownView draws each row of the open list with its episode count. The owner sets
 * selectedIndex and closedTextSizeResId, and both are read on every draw. The selected row gets a
 * highlight color and background. Item ids come from season numbers, not positions.
 */
package com.cw.app.ui.season

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.cw.app.R
import com.cw.app.databinding.SeasonFilterButtonViewBinding
import com.cw.app.support.getFormattedCountString
import com.cw.app.ui.common.setVisibleGone

class SeasonDropdownAdapter(
    private val list: List<Season>,
    private val seasonViewModel: SeasonViewModel,
    private val viewLifecycleOwner: LifecycleOwner
): BaseAdapter() {
    /**
     * Row highlighted in the open list; nothing in this class changes it, so the owner must update
     * it when the selection changes.
     */
    var selectedIndex: Int = 0
    /**
     * Dimension resource for the closed button's text; 0 keeps the layout's own size.
     */
    var closedTextSizeResId: Int = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the binding attached to a recycled view, else inflates a new one; the !! throws
        // if neither yields a binding.
        val binding = (convertView?.let {
            DataBindingUtil.getBinding<SeasonFilterButtonViewBinding>(it)
        } ?: run {
            DataBindingUtil.inflate<SeasonFilterButtonViewBinding>(
                LayoutInflater.from(parent?.context),
                R.layout.season_filter_button_view,
                parent,
                false
            )
        })!!
        // Set on each call so a recycled or new binding can evaluate its LiveData expressions
        // against the shared view model.
        binding.lifecycleOwner = this.viewLifecycleOwner
        binding.viewModel = this.seasonViewModel

        val resources = binding.root.resources
        binding.seasonFilterButton.text = resources.getString(
            R.string.show_details_filter_seasons,
            list[position].seasonNumber.toString()
        )

        val textSizeResId = closedTextSizeResId
        if (textSizeResId != 0) {
            // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            binding.seasonFilterButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizeResId)
            )
        }

        // Show/hide right arrow icon depending on whether there's more than one season
        setVisibleGone(binding.seasonFilterArrow, list.size > 1)

        return binding.root
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Rows are plain inflated views looked up by id, with no data binding, unlike getView.
        var view = convertView ?: run {
            LayoutInflater.from(parent?.context).inflate(
                R.layout.season_dropdown_item_view, parent, false)
        }

        val seasonLabel = view.findViewById<TextView>(R.id.seasonDropdownSeasonLabel)
        val episodeLabel = view.findViewById<TextView>(R.id.seasonDropdownEpisodeLabel)
        val itemWrapper = view.findViewById<ConstraintLayout>(R.id.seasonDropdownItemWrapper)

        seasonLabel.text = view.resources.getString(
            R.string.show_details_filter_seasons,
            list[position].seasonNumber.toString()
        )

        val episodeCount = list[position].episodeList.size
        episodeLabel.text = getFormattedCountString(
            R.string.show_details_filter_episodes,
            R.string.show_details_filter_episode,
            episodeCount,
            view.resources
        )

        // Example: with selectedIndex 2, only row 2 gets the selected color and every other row is
        // reset to primary, which matters because row views are recycled.
        val textColor = if (position == selectedIndex) R.color.colorSeasonSelected else R.color.colorTextPrimary
        seasonLabel.setTextColor(ContextCompat.getColor(view.context, textColor))
        // Match episode count color to season number
        episodeLabel.setTextColor(ContextCompat.getColor(view.context, textColor))

        // A color of 0 is fully transparent, clearing any highlight left on a recycled row.
        itemWrapper.setBackgroundColor(if (position == selectedIndex)
            ContextCompat.getColor(view.context, R.color.colorSeasonSelectedBackground) else 0)

        return view
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // Seasons sharing a number would report the same id.
        return list[position].seasonNumber.toLong()
    }

    override fun getCount(): Int {
        return this.list.count()
    }
}
