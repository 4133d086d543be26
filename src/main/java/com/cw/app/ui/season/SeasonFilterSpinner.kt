/*
 * Wraps a CWSpinner that lists seasons from a SeasonViewModel through SeasonDropdownAdapter. It
 * reports user picks and open or close changes back to the view model. Calls must go setViewModel,
 * then initialize, then dismissDropdown, since each relies on lateinit fields set by the call
 * before. The adapter and initial selection come from the view model's values at the time
 * initialize runs.
 */
package com.cw.app.ui.season

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.cw.app.R
import com.cw.app.databinding.SeasonFilterSpinnerViewBinding
import com.cw.app.ui.common.CWSpinner

/**
 * Spinner for selecting show season
 */
class SeasonFilterSpinner @JvmOverloads constructor (
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = DataBindingUtil.inflate<SeasonFilterSpinnerViewBinding>(
        LayoutInflater.from(context),
        R.layout.season_filter_spinner_view,
        this,
        true
    )
    private lateinit var viewModel: SeasonViewModel
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var spinner: CWSpinner

    /**
     * Copied into the adapter only inside initialize, so it must be set before that call.
     */
    var closedTextSizeResId = R.dimen.season_filter_font_size

    fun setViewModel(viewModel: SeasonViewModel, lifecycleOwner: LifecycleOwner) {
        this.viewModel = viewModel
        this.lifecycleOwner = lifecycleOwner
        binding.viewModel = viewModel
        binding.lifecycleOwner = lifecycleOwner
    }

    fun initialize() {
        val seasonViewModel = viewModel

        // A null season list becomes empty, which leaves the spinner with no items and disabled.
        val seasons = seasonViewModel.seasons.value ?: emptyList()
        val selectedIndex: Int = seasonViewModel.selectedSeasonIndex.value ?: 0
        val isMultipleSeasons = seasons.count() > 1

        // Create custom adapter
        val spinnerAdapter = SeasonDropdownAdapter(seasons, seasonViewModel, lifecycleOwner)
        spinnerAdapter.selectedIndex = selectedIndex
        spinnerAdapter.closedTextSizeResId = closedTextSizeResId

        spinner = this.findViewById(R.id.seasonFilterSpinner)
        spinner.adapter = spinnerAdapter
        spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) { }
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, index: Int, p3: Long) {
                val currentIndex = viewModel.selectedSeasonIndex.value
                // Ignores the index the view model already holds, such as the one that can follow
                // setSelection above. Example: with selectedSeasonIndex 2, index 2 is skipped,
                // while index 0 moves the adapter highlight and calls onSeasonSelected(0).
                if (currentIndex == null || index != currentIndex) {
                    spinnerAdapter.selectedIndex = index
                    viewModel.onSeasonSelected(index)
                }
            }
        }

        // With one season or none, the spinner cannot be opened.
        spinner.isEnabled = isMultipleSeasons

        spinner.setSpinnerStateChangeListener { open ->
            if (open) viewModel.onSeasonListOpen()
            else viewModel.onSeasonListClose()
        }
    }

    fun dismissDropdown() {
        this.spinner.dismissDropdown()
    }
}
