/*
 * Shows the videos a viewer can pick during playback, grouped by season, in a list built from
 * sections. The fragment shares a PlaybackViewModel owned by its parent fragment and builds its
 * own view model from it. Two observers work in order: when seasons arrive, one selects the season
 * of the playing video; when that season's episodes arrive, the other passes them to the list
 * section. A configuration change closes the season dropdown.
 */
package com.cw.app.ui.playback

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.databinding.FragmentPlaybackAvailableVideosBinding
import com.cw.app.model.Video
import com.cw.app.ui.common.RecyclerSectionAdapter
import com.cw.app.ui.season.Season

class AvailableVideosFragment : Fragment() {

    private lateinit var availableVideoList: RecyclerView
    private lateinit var availableVideosSection: AvailableVideosSection
    /**
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val playbackViewModel: PlaybackViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val viewModel: AvailableVideosViewModel by viewModels(
        factoryProducer = { AvailableVideosViewModelFactory(playbackViewModel) })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = DataBindingUtil.inflate<FragmentPlaybackAvailableVideosBinding>(
            inflater,
            R.layout.fragment_playback_available_videos,
            container,
            false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        // The section must exist before the selectedEpisodes observer below can fire, since that
        // observer writes to it.
        availableVideosSection = AvailableVideosSection(
            viewModel.seasonViewModel,
            viewLifecycleOwner,
            viewModel::onVideoClick,
            viewModel.seasonListDropdownHandler
        )
        availableVideoList = binding.availableVideoList
        availableVideoList.apply {
            setHasFixedSize(true)
            adapter = RecyclerSectionAdapter().apply {
                addSection(availableVideosSection)
            }
            layoutManager = LinearLayoutManager(requireContext())
        }
        val seasonViewModel = viewModel.seasonViewModel
        seasonViewModel.seasons.observe(viewLifecycleOwner, object : Observer<List<Season>> {
            override fun onChanged(seasons: List<Season>) {
                // With no seasons yet, nothing is selected; a later non-empty list triggers the
                // selection.
                if (seasons.isNullOrEmpty()) {
                    return
                }

                // Preselect the season of the currently playing video
                val seasonNumber = viewModel.playbackVideo.value?.seasonNumber
                // With no playing video, the first season stays selected; if seasons are 1, 2, 3
                // and season 2 is playing, the index becomes 1.
                var index = 0
                if (seasonNumber != null) {
                    // If no season has this number, indexOfFirst gives -1, which is passed on as
                    // is.
                    index = seasons.indexOfFirst { it.seasonNumber == seasonNumber }
                }

                seasonViewModel.onSeasonSelected(index)
            }
        })
        seasonViewModel.selectedEpisodes.observe(viewLifecycleOwner, object : Observer<List<Video>> {
            override fun onChanged(videos: List<Video>) {
                availableVideosSection.setVideos(videos)
            }
        })
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Closes any open season dropdown so it does not stay open across the configuration
        // change.
        availableVideosSection.dismissSeasonSpinnerDropdown()
    }
}
