/*
 * Shows a playback screen's available videos as one recycler section: item 0 is a String header
 * holding the season number text, followed by Video rows. getViewOperator picks an operator by
 * item type, so the header gets a season filter view and every other item a VideoListItemView. The
 * filter view is a spinner when the season view model reports a tablet, and otherwise a button
 * that opens a SeasonListFragment through the dropdown handler. setVideos fills the section,
 * keeping the header at position 0 and swapping the rows after it.
 */
package com.cw.app.ui.playback

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.cw.app.R
import com.cw.app.model.Video
import com.cw.app.ui.common.BasicRecyclerSection
import com.cw.app.ui.common.RecyclerSectionViewOperator
import com.cw.app.ui.common.VideoListItemView
import com.cw.app.ui.season.SeasonFilterButton
import com.cw.app.ui.season.SeasonFilterSpinner
import com.cw.app.ui.season.SeasonListDropdownHandler
import com.cw.app.ui.season.SeasonListFragment
import com.cw.app.ui.season.SeasonViewModel

class AvailableVideosSection(
    private val seasonViewModel: SeasonViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val onVideoClick: (Video) -> Unit,
    dropdownHandler: SeasonListDropdownHandler? = null,
): BasicRecyclerSection<Any>() {

    /**
     * Holds the last spinner created by the spinner operator so dismissSeasonSpinnerDropdown can
     * reach it; it stays null in button mode, which makes that call do nothing.
     */
    private var spinner: SeasonFilterSpinner? = null

    /**
     * Chosen once at construction, so the filter style cannot change for the lifetime of this
     * section.
     */
    private val filterViewOperator =
        if (seasonViewModel.isTablet)
            createFilterSpinnerViewOperator()
        else
            createFilterButtonViewOperator(dropdownHandler)

    private val videoViewOperator = object: RecyclerSectionViewOperator {

        override fun createView(parent: ViewGroup): View {
            return VideoListItemView(parent.context)
        }

        // The click listener is reset on every bind, so a recycled row reports the video it
        // currently shows.
        override fun bindView(view: View, position: Int) {
            val video = items[position] as Video
            (view as? VideoListItemView)?.also {
                it.bind(video)
                it.setOnClickListener {
                    onVideoClick(video)
                }
            }
        }
    }

    fun dismissSeasonSpinnerDropdown() {
        spinner?.dismissDropdown()
    }

    private fun createFilterSpinnerViewOperator() =
            object : RecyclerSectionViewOperator {

        override fun createView(parent: ViewGroup): View {
            val context = parent.context
            spinner = SeasonFilterSpinner(context)
            spinner?.let {
                it.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                it.setPadding(
                    0,
                    parent.resources.getDimensionPixelOffset(R.dimen.playback_season_filter_padding_top),
                    0,
                    parent.resources.getDimensionPixelOffset(R.dimen.playback_season_filter_padding_bottom)
                )
                it.closedTextSizeResId = R.dimen.playback_season_closed_text_size
                it.setViewModel(seasonViewModel, lifecycleOwner)
                it.initialize()
            }
            return spinner!!
        }

        override fun bindView(view: View, position: Int) {
            // bind not necessary because of view model
        }
    }

    private fun createFilterButtonViewOperator(dropdownHandler: SeasonListDropdownHandler?) =
        object : RecyclerSectionViewOperator {
            override fun createView(parent: ViewGroup): View {
                val button = SeasonFilterButton(parent.context)
                button.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                button.setPadding(
                    0,
                    parent.resources.getDimensionPixelOffset(R.dimen.playback_season_filter_padding_top),
                    0,
                    parent.resources.getDimensionPixelOffset(R.dimen.playback_season_filter_padding_bottom)
                )
                // With no dropdown handler the click does nothing; each click builds a new
                // SeasonListFragment.
                button.setOnClickListener {
                    val fragment = SeasonListFragment(seasonViewModel)
                    dropdownHandler?.addDropdown(fragment)
                }
                button.setViewModel(seasonViewModel, lifecycleOwner)
                button.initialize()
                return button
            }

            override fun bindView(view: View, position: Int) {
                // Only the header position uses this operator, so the item is the season number
                // text stored by setVideos.
                val input = items[position] as String
                (view as? SeasonFilterButton)?.bind(input)
            }
        }

    fun setVideos(videos: List<Video>) {
        // The local copy becomes the count of existing video rows once the header is excluded.
        // Example: items [header, v1, v2] give 3, then 2, so the two old rows are replaced by the
        // new list; on an empty section a header is added and 0 rows are replaced, which inserts
        // all the videos.
        var itemCount = itemCount
        if (videos.isEmpty()) {
            // An empty list also removes the header.
            replace(0, itemCount, emptyList())
        } else {
            val seasonNumberText = videos.first().seasonNumberText
            if (itemCount == 0) {
                add(seasonNumberText)
            } else {
                itemCount--
            }
            replace(0, 1, listOf(seasonNumberText))
            replace(1, itemCount, videos)
        }
    }

    override fun getViewOperator(position: Int): RecyclerSectionViewOperator {
        return when (items[position]) {
            is String -> filterViewOperator
            else -> videoViewOperator
        }
    }
}
