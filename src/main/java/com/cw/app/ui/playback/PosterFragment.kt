/*
 * Inflates the playback poster layout and binds it to a PosterViewModel. A custom factory builds
 * that model from the PlaybackViewModel scoped to the parent fragment, so both screens share
 * playback state. It also gives the continue and restart buttons formatted content descriptions.
 */
package com.cw.app.ui.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cw.app.R
import com.cw.app.databinding.FragmentPlaybackPosterBinding

class PosterFragment : Fragment() {
    /**
     * requireParentFragment throws if this fragment has no parent fragment; the model is built by
     * reflection, so the requested class needs a public constructor taking only a
     * PlaybackViewModel.
     */
    private val viewModel: PosterViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val playbackViewModel = ViewModelProvider(requireParentFragment())
                    .get(PlaybackViewModel::class.java)
                return modelClass.getConstructor(PlaybackViewModel::class.java)
                    .newInstance(playbackViewModel)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentPlaybackPosterBinding>(
            inflater,
            R.layout.fragment_playback_poster,
            container,
            false
        )
        binding.viewModel = viewModel
        // Uses the view lifecycle, so LiveData bindings stop when the view is destroyed, even if
        // the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        // Set content description
        val playContinueButtonContentDesc =
            resources.getString(R.string.play_continue)
        val playRestartButtonContentDesc =
            resources.getString(R.string.play_restart)
        // Each description is built from the shared format string, with the button's own label
        // filled in as the argument.
        binding.continueButton.contentDescription =
            resources.getString(
                R.string.play_buttons_description,
                playContinueButtonContentDesc
            )
        binding.restartButton.contentDescription =
            resources.getString(
                R.string.play_buttons_description,
                playRestartButtonContentDesc
            )
        return binding.root
    }
}
