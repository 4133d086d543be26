/*
 * Builds a recycler list that holds a single AvailableVideosSection, only when a click handler was
 * registered. It keeps that section in sync with the shared season view model. Season list updates
 * re-select the stored season index, and the selected episodes feed the section's videos. On
 * configuration changes, it closes the season dropdown.
 */
package com.cw.app.ui.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cw.app.databinding.FragmentShowVideoListBinding
import com.cw.app.model.Video
import com.cw.app.ui.common.RecyclerSectionAdapter
import com.cw.app.ui.playback.AvailableVideosSection
import com.cw.app.ui.season.Season

/**
 * Fragment displaying the list of videos for a show.
 *
 * Shares the parent fragment's [ShowDetailViewModel] instance via `requireParentFragment()`.
 */
class ShowVideoListFragment : Fragment() {

    /**
     * requireParentFragment throws if this fragment has no parent fragment, so the first access
     * must happen while it is attached under one.
     */
    private val viewModel by viewModels<ShowDetailViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Stays null when no click handler was set, which makes every later call on it a no-op.
     */
    private var availableVideosSection: AvailableVideosSection? = null

    private var onItemClick: ((Video) -> Unit)? = null

    /**
     * Registers a callback invoked when a video item is selected.
     *
     * The handler must be set before the view is created; otherwise no video section is shown.
     */
    fun setOnItemClickHandler(onItemClick: (Video) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = FragmentShowVideoListBinding.inflate(inflater, container, false)

        val itemClick = onItemClick
        availableVideosSection = itemClick?.let {
            AvailableVideosSection(
                viewModel.episodeSeasonViewModel,
                viewLifecycleOwner,
                it,
                viewModel.seasonListDropdownHandler
            )
        }

        binding.showVideoList.apply {
            setHasFixedSize(true)
            adapter = RecyclerSectionAdapter().apply {
                availableVideosSection?.let { addSection(it) }
            }
            layoutManager = LinearLayoutManager(requireContext())
        }

        val seasonViewModel = viewModel.episodeSeasonViewModel

        // Each non-empty emission re-applies the remembered index, or 0 if none, so a reloaded
        // season list restores the previous selection.
        seasonViewModel.seasons.observe(viewLifecycleOwner, Observer { list: List<Season>? ->
            if (!list.isNullOrEmpty()) {
                val selectedIndex = seasonViewModel.selectedSeasonIndex.value ?: 0
                seasonViewModel.onSeasonSelected(selectedIndex)
            }
        })

        seasonViewModel.selectedEpisodes.observe(viewLifecycleOwner, object : Observer<List<Video>> {
            override fun onChanged(videos: List<Video>) {
                // Episodes arriving before or without a section are ignored.
                availableVideosSection?.setVideos(videos)
            }
        })

        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The spinner dropdown is dismissed on rotation or other configuration changes, and
        // nothing happens if no section exists.
        availableVideosSection?.dismissSeasonSpinnerDropdown()
    }
}
