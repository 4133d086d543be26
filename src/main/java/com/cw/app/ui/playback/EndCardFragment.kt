/*
 * Shows the end card: a countdown and a horizontal list of recommended videos, driven by an
 * EndCardViewModel built around the parent fragment's PlaybackViewModel. The countdown runs from
 * view creation until the view is destroyed. While the fragment is started, it sets
 * playerContainerResId to the mini container and clears it to 0 on stop.
 */
package com.cw.app.ui.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.databinding.FragmentPlaybackEndCardBinding
import com.cw.app.model.Video
import com.cw.app.ui.playback.adapters.RecommendedVideoAdapter

class EndCardFragment : Fragment() {

    /**
     * The factory takes the PlaybackViewModel scoped to the parent fragment and passes it to the
     * constructor by reflection, so this fragment must be nested in another fragment, and
     * EndCardViewModel needs a public constructor taking only a PlaybackViewModel.
     */
    private val viewModel: EndCardViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val playbackViewModel = ViewModelProvider(requireParentFragment())
                    .get(PlaybackViewModel::class.java)
                return modelClass.getConstructor(PlaybackViewModel::class.java)
                    .newInstance(playbackViewModel)
            }
        }
    }

    private lateinit var endCardRecommendedVideos: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentPlaybackEndCardBinding>(
            inflater, R.layout.fragment_playback_end_card, container, false
        ).apply {
            viewModel = this@EndCardFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }

        // Runs on every view creation, so a view recreated after onDestroyView's stopCountdown
        // gets a new countdown.
        viewModel.resetCountdown()
        viewModel.startCountdown()

        endCardRecommendedVideos = binding.endCardRecommendedVideos.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        // Each emission builds a new adapter over the list; a null list shows no items.
        val recommendedVideosObserver = Observer<List<Video>?> { recommendedVideos ->
            endCardRecommendedVideos.adapter =
                RecommendedVideoAdapter(viewModel, recommendedVideos.orEmpty())
        }
        viewModel.recommendedVideos.observe(viewLifecycleOwner, recommendedVideosObserver)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Cleared to 0 in onStop, so the mini container id is set only while this fragment is
        // started.
        viewModel.playerContainerResId.value = R.id.endCardMiniContainer
    }

    override fun onStop() {
        super.onStop()
        viewModel.playerContainerResId.value = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.stopCountdown()
    }

}
