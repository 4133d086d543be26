/*
 * Builds the requested view model by reflectively calling its constructor that takes one
 * PlaybackViewModel, passing the shared instance.
 */
package com.cw.app.ui.playback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AvailableVideosViewModelFactory(
    private val playbackViewModel: PlaybackViewModel,
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(PlaybackViewModel::class.java)
            .newInstance(playbackViewModel)
    }
}
