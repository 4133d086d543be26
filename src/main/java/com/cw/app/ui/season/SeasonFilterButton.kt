/*
 * Shows the selected season as a label, with an arrow that appears only when the view model holds
 * more than one season. Callers must call setViewModel before initialize, because initialize reads
 * the lateinit view model. initialize should come before bind, because bind relies on the season
 * count it records.
 */
package com.cw.app.ui.season

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.cw.app.R
import com.cw.app.databinding.SeasonFilterButtonViewBinding
import com.cw.app.ui.common.setVisibleGone

/**
 * Button showing the selected season
 */
class SeasonFilterButton @JvmOverloads constructor (
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    private val binding = DataBindingUtil.inflate<SeasonFilterButtonViewBinding>(
        LayoutInflater.from(context),
        R.layout.season_filter_button_view,
        this,
        true
    )
    private lateinit var seasonViewModel: SeasonViewModel
    private var isMultipleSeasons = false

    fun setOnClickListener(handler: (view: View) -> Unit) {
        binding.root.setOnClickListener { handler(it) }
    }

    fun setViewModel(viewModel: SeasonViewModel, lifecycleOwner: LifecycleOwner) {
        seasonViewModel = viewModel
        binding.lifecycleOwner = lifecycleOwner
        binding.viewModel = seasonViewModel
    }

    /**
     * Reads the season list once, so later changes to it are not reflected until this runs again;
     * a null list counts as a single season and hides the arrow.
     */
    fun initialize() {
        val seasons = seasonViewModel.seasons.value
        isMultipleSeasons = seasons != null && seasons.count() > 1

        setVisibleGone(binding.seasonFilterArrow, isMultipleSeasons)
    }

    fun bind(seasonNumberText: String) {
        val buttonText = context.resources.getString(R.string.show_details_filter_seasons, seasonNumberText)
        binding.seasonFilterButton.text = buttonText

        // Set button description when there are multiple seasons
        if (isMultipleSeasons) {
            // Only reached with multiple seasons; otherwise contentDescription keeps whatever
            // value it had.
            binding.root.contentDescription = context.resources.getString(
                R.string.season_filter_button_description,
                buttonText
            )
        }
    }
}
