/*
 * Builds the show detail screen: a data-bound layout whose main RecyclerView shows a show info
 * section followed by an available-videos section, plus a ShowVideoListFragment in the right
 * panel. The view model's showVideoListOnRightPanel value decides where episodes appear: when
 * true, the main list drops its episode observer and empties its videos section; when false, it
 * observes the selected episodes itself. Season picking opens a SeasonListFragment in an overlay
 * container through a shared dropdown handler. Clicks from both lists go to onItemClick, which
 * navigates to playback.
 */
package com.cw.app.ui.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import com.cw.app.R
import com.cw.app.databinding.FragmentShowDetailBinding
import com.cw.app.model.Video
import com.cw.app.support.enableAccessibilityForSiblings
import com.cw.app.support.navigatePage
import com.cw.app.ui.common.ItemVisibilityChangeHandler
import com.cw.app.ui.common.RecyclerSectionAdapter
import com.cw.app.ui.common.StateFragment
import com.cw.app.ui.common.setVisibleGone
import com.cw.app.ui.playback.AvailableVideosSection
import com.cw.app.ui.playback.PlaybackInitiator
import com.cw.app.ui.season.SeasonListDropdownHandler
import com.cw.app.ui.season.SeasonListFragment
import com.cw.app.ui.season.SeasonListFragmentCallback

/**
 * Lets addFragment find a list fragment the child fragment manager has already restored, so a
 * second copy is not added.
 */
private const val SHOW_VIDEO_LIST_FRAGMENT_TAG = "ShowVideoListFragment"

class ShowDetailFragment : StateFragment() {

    private val args: ShowDetailFragmentArgs by navArgs()

    /**
     * Built lazily by the factory from appViewModel and the contentId navigation argument; its
     * first access is in onCreateView.
     */
    override val viewModel: ShowDetailViewModel by viewModels {
        ShowDetailViewModelFactory(appViewModel, args.contentId)
    }

    /**
     * Set in onCreateView and destroyed in onDestroyView.
     */
    private lateinit var itemVisibilityChangeHandler: ItemVisibilityChangeHandler

    /**
     * Set in onCreateView and also used by onConfigurationChanged.
     */
    private lateinit var availableVideosSection: AvailableVideosSection


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Seeds the view model with the current orientation before the binding and observers below
        // read its layout state.
        viewModel.setInitialValues(resources.configuration.orientation)

        val binding: FragmentShowDetailBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_show_detail, container,
            false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        appViewModel.setBackgroundDrawableResId(R.color.colorSecondary)

        val showDetailMainPanelPlaceholder = binding.showDetailMainPanelPlaceholder
        val seasonFragmentContainer = binding.seasonFragmentContainer
        // While the dropdown is open, its siblings are hidden from accessibility services, and
        // they are exposed again when the season list reports its removal.
        val seasonListDropdownHandler = object : SeasonListDropdownHandler {

            override fun addDropdown(seasonListFragment: SeasonListFragment) {
                val root = binding.root
                enableAccessibilityForSiblings(false, root as ViewGroup, seasonFragmentContainer)
                childFragmentManager.beginTransaction()
                    .add(R.id.seasonFragmentContainer, seasonListFragment)
                    .commit()
                setVisibleGone(seasonFragmentContainer, true)
                // Raises the container above its siblings so the dropdown draws over the lists.
                seasonFragmentContainer.bringToFront()
                seasonListFragment.callback = object : SeasonListFragmentCallback {
                    override fun onFragmentRemoved() {
                        enableAccessibilityForSiblings(true, binding.root as ViewGroup, seasonFragmentContainer)
                    }
                }
            }
        }
        // The same handler is given to the view model and to availableVideosSection below.
        viewModel.seasonListDropdownHandler = seasonListDropdownHandler

        // Uses replace only when no fragment with this tag exists, so a fragment restored after
        // recreation is kept.
        addFragment(
            R.id.showDetailRightPanelPlaceholder,
            ShowVideoListFragment(),
            SHOW_VIDEO_LIST_FRAGMENT_TAG
        )

        val showInfoSection = ShowInfoSection(viewModel, viewLifecycleOwner)
        itemVisibilityChangeHandler =
            ItemVisibilityChangeHandler(showDetailMainPanelPlaceholder, showInfoSection)
        viewModel.showInfoData.observe(viewLifecycleOwner) {
            // Null or empty data is ignored, so the section keeps whatever it already shows.
            if (!it.isNullOrEmpty()) {
                showInfoSection.setShowInfoData(it)
            }
        }

        val episodeSeasonViewModel = viewModel.episodeSeasonViewModel
        availableVideosSection = AvailableVideosSection(
            episodeSeasonViewModel,
            viewLifecycleOwner,
            ::onItemClick, seasonListDropdownHandler
        )

        val layoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
        showDetailMainPanelPlaceholder.adapter = RecyclerSectionAdapter().apply {
            addSection(showInfoSection)
            addSection(availableVideosSection)
        }
        showDetailMainPanelPlaceholder.layoutManager = layoutManager

        // Once seasons arrive, the stored selection is replayed through onSeasonSelected. For
        // example, index 2 saved earlier reselects season 2, and no stored index selects 0.
        episodeSeasonViewModel.seasons.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                val selectedIndex = episodeSeasonViewModel.selectedSeasonIndex.value ?: 0
                episodeSeasonViewModel.onSeasonSelected(selectedIndex)
            }
        })
        val selectedEpisodes = episodeSeasonViewModel.selectedEpisodes
        // Episodes are listed either in the right panel or below the show info in the main panel
        viewModel.showVideoListOnRightPanel.observe(viewLifecycleOwner) { showVideoListOnRightPanel ->
            (showDetailMainPanelPlaceholder.layoutParams as ConstraintLayout.LayoutParams).also {
                if (showVideoListOnRightPanel) {
                    // In a ConstraintLayout a width of 0 means match constraints, so the main
                    // panel shares the width with the right panel.
                    it.width = 0
                    it.height = MATCH_PARENT
                    // Removes every observer this owner holds on selectedEpisodes, so episodes are
                    // not listed in both panels at once.
                    selectedEpisodes.removeObservers(viewLifecycleOwner)
                    availableVideosSection.setVideos(emptyList())
                } else {
                    it.width = MATCH_PARENT
                    it.height = WRAP_CONTENT
                    selectedEpisodes.observe(viewLifecycleOwner) {
                        availableVideosSection.setVideos(it)
                    }
                }
            }.also {
                // The params are assigned back because changing the fields alone does not request
                // a new layout.
                showDetailMainPanelPlaceholder.layoutParams = it
            }
        }

        return binding.root
    }

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        viewModel.onConfigurationChanged(newConfiguration)
        // Closes an open season spinner dropdown when the configuration changes.
        availableVideosSection.dismissSeasonSpinnerDropdown()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is ShowVideoListFragment) {
            // Runs for fresh and restored child fragments, so the right-panel list always routes
            // its clicks to onItemClick.
            childFragment.setOnItemClickHandler(::onItemClick)
        }
        super.onAttachFragment(childFragment)
    }

    override fun onDestroyView() {
        // Released before super so the handler lets go of the RecyclerView while it still exists.
        itemVisibilityChangeHandler.destroy()
        super.onDestroyView()
    }

    private fun addFragment(placeholderResId: Int, fragment: Fragment?, tag: String) {
        // Does nothing when a fragment with the tag already exists or when fragment is null.
        if (childFragmentManager.findFragmentByTag(tag) == null && fragment != null) {
            childFragmentManager.beginTransaction().replace(placeholderResId, fragment, tag)
                .commit()
        }
    }

    private fun onItemClick(video: Video) {
        // Opens playback with the video's guid and SHOW_PAGE as the initiator, and also passes the
        // playback destination id and the video's deepLink to navigatePage.
        findNavController().navigatePage(
            requireContext(),
            ShowDetailFragmentDirections.actionShowDetailFragmentToPlaybackFragment(
                video.guid,
                PlaybackInitiator.SHOW_PAGE
            ),
            R.id.playbackFragment, video.deepLink
        )
    }
}
