/*
 * Builds the portrait playback layout on top of the base VOD playback fragment's view. A vertical
 * recycler stacks the video metadata section above the available-videos section, and an
 * AvailableVideosFragment fills the right panel placeholder. Season data comes from
 * availableVideosViewModel.seasonViewModel: when a season list arrives, the season matching the
 * playing video is selected, and each emitted episode list is pushed into the available-videos
 * section. Both observers use viewLifecycleOwner, so they stop with the view.
 */
package com.cw.app.ui.playback

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.cw.app.R
import com.cw.app.databinding.FragmentPlaybackBinding
import com.cw.app.support.enableAccessibilityForSiblings
import com.cw.app.ui.common.RecyclerSectionAdapter

class PlaybackFragment : VodPlaybackFragment() {
    /**
     * The factory receives the fragment's own playback viewModel, so this view model is built from
     * the same playback state.
     */
    private val availableVideosViewModel: AvailableVideosViewModel by viewModels {
        AvailableVideosViewModelFactory(viewModel)
    }
    private lateinit var availableVideosSection: AvailableVideosSection

    /**
     * Passes the root view and the season container, so accessibility changes are scoped to the
     * season container's siblings.
     */
    override fun disableAccessibilityOnViews(binding: FragmentPlaybackBinding) {
        enableAccessibilityForSiblings(false, binding.root as ViewGroup, binding.seasonFragmentContainer)
    }

    override fun enableAccessibilityOnViews(binding: FragmentPlaybackBinding) {
        enableAccessibilityForSiblings(true, binding.root as ViewGroup, binding.seasonFragmentContainer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val parentView = super.onCreateView(inflater, container, savedInstanceState)

        // Everything below runs only when the parent returned a view with a
        // FragmentPlaybackBinding attached; otherwise the view is returned unchanged and
        // availableVideosSection stays uninitialized.
        parentView?.let {
            DataBindingUtil.getBinding<FragmentPlaybackBinding>(it)?.let { binding ->
                // Portrait Views
                addFragment(AvailableVideosFragment(), R.id.playerRightPanelPlaceholder)
                val videoMetadataSection = VideoMetadataSection(viewModel, viewLifecycleOwner)
                availableVideosSection = AvailableVideosSection(
                    availableVideosViewModel.seasonViewModel,
                    viewLifecycleOwner,
                    availableVideosViewModel::onVideoClick,
                    seasonListDropdownHandler
                )

                // Add sections to recyclerView
                val portraitContentProviderAdapter = RecyclerSectionAdapter()
                // Sections render in the order they are added, so metadata appears above the video
                // list.
                portraitContentProviderAdapter.addSection(videoMetadataSection)
                portraitContentProviderAdapter.addSection(availableVideosSection)

                binding.portraitRecyclerView.apply {
                    adapter = portraitContentProviderAdapter
                    layoutManager = LinearLayoutManager(context)
                }

                val seasonViewModel = availableVideosViewModel.seasonViewModel

                // Seasons found for episode 3 of season 2 select the index of the season whose
                // seasonNumber is 2; a playing video with no season number selects index 0.
                seasonViewModel.seasons.observe(viewLifecycleOwner) { seasons ->
                    if (!seasons.isNullOrEmpty()) {
                        val currentSeasonNumber = viewModel.video.value?.seasonNumber
                        // Without a known season number the first season is selected
                        val index = currentSeasonNumber?.let { number ->
                            seasons.indexOfFirst { season -> season.seasonNumber == number }
                        } ?: 0
                        seasonViewModel.onSeasonSelected(index)

                    }
                }

                // Each new episode list replaces the section's videos, so changing the selected
                // season redraws the list.
                seasonViewModel.selectedEpisodes.observe(viewLifecycleOwner) { episodes ->
                    availableVideosSection.setVideos(episodes)
                }
            }
        }

        return parentView
    }

    /**
     * Closes an open season dropdown whenever the configuration changes, for example on rotation.
     */
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        availableVideosSection.dismissSeasonSpinnerDropdown()
    }
}
