/*
 * Creates playback view models by reflection from an AppViewModel and a content guid.
 */
package com.cw.app.ui.playback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cw.app.ui.common.AppViewModel

class PlaybackViewModelFactory(private val appViewModel: AppViewModel, private val contentGuid: String) : ViewModelProvider.Factory {
    /**
     * The requested class must declare a public (AppViewModel, String) constructor, or
     * getConstructor throws NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass
                .getConstructor(AppViewModel::class.java, String::class.java)
                .newInstance(appViewModel, contentGuid)
    }
}
