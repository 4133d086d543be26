/*
 * Builds the Home screen list from a single SeedHomeSection fed by SeedHomeViewModel, which wraps
 * a HomeViewModel that is built from the shared appViewModel. Each contentItems change refills the
 * section, keeping its first row in place once it is populated. An ItemVisibilityChangeHandler
 * drives autoplay on the list but may only play while the splash is hidden.
 */
package com.cw.app.ui.home

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cw.app.R
import com.cw.app.databinding.FragmentHomeBinding
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.ItemVisibilityChangeHandler
import com.cw.app.ui.common.RecyclerSectionAdapter

/**
 * Root fragment for the Home route. Hosts the main Home content: [RecyclerSectionAdapter]
 * composition, visibility-based autoplay coordination, and playback-safety wiring with splash state.
 */
class HomeFragment : BaseHomeFragment() {

    /**
     * The factory looks up a constructor that takes one AppViewModel by reflection, so
     * HomeViewModel must keep that exact signature or creation throws on first access.
     */
    internal val originalHomeViewModel by viewModels<HomeViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return modelClass.getConstructor(AppViewModel::class.java)
                    .newInstance(appViewModel)
            }
        }
    }

    /**
     * Its factory reads originalHomeViewModel, so the first access here also creates the inner
     * model; appViewModel must already be usable at that point.
     */
    override val viewModel by viewModels<SeedHomeViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return modelClass.getConstructor(HomeViewModel::class.java)
                    .newInstance(originalHomeViewModel)
            }
        }
    }

    /**
     * Created in onCreateView and destroyed in onDestroyView, so it lives only as long as the
     * fragment's view.
     */
    private lateinit var itemVisibilityChangeHandler: ItemVisibilityChangeHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeded once with the tablet flag and the current orientation; later rotations reach the
        // model through onConfigurationChanged instead.
        viewModel.setInitialValues(
            resources.getBoolean(R.bool.is_tablet),
            resources.configuration.orientation
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentHomeBinding.inflate(inflater, container, false)

        val adapter = RecyclerSectionAdapter()

        val section = SeedHomeSection(
            resources.getBoolean(R.bool.is_tablet),

            ::onShowSelected,
            ::onShowsViewSwitched,
            ::onBillboardSelected,
            viewModel,
            viewLifecycleOwner
        )
        adapter.addSection(section)

        contentList = binding.contentList
        contentList.adapter = adapter
        contentList.layoutManager = LinearLayoutManager(requireContext())

        // visibility based handler for auto play
        itemVisibilityChangeHandler = ItemVisibilityChangeHandler(contentList, section).apply {
            enableAutoPlay(true)
        }

        viewModel.contentItems.observe(viewLifecycleOwner) {
            val currentCount = section.itemCount
            // Once the section holds rows, row 0 stays and only the rows after it are swapped for
            // the new list minus its head. For example, with 5 current rows and 7 new items, the 4
            // rows after row 0 are replaced by the new list's last 6 items.
            if (currentCount > 0) {
                val playbackPosition = itemVisibilityChangeHandler.getPlaybackViewPosition()
                if (playbackPosition != null && playbackPosition > 0) {
                    // A player past row 0 sits among the rows about to be replaced, so the handler
                    // is reset first; a player on row 0 is left running.
                    itemVisibilityChangeHandler.reset()
                }
                section.replace(1, currentCount - 1, it.drop(1))
            } else section.replace(0, currentCount, it)
        }

        // playback is only safe while the splash is not displayed
        appViewModel.displaySplash.observe(viewLifecycleOwner) { displaySplash ->
            itemVisibilityChangeHandler.setSafeToPlay(!displaySplash)
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Torn down before the superclass call so the handler is released while the view it
        // watches is still in place.
        itemVisibilityChangeHandler.destroy()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.onConfigurationChanged(newConfig)
    }

    private fun onShowsViewSwitched() {
        viewModel.switchShowsView()
    }
}
