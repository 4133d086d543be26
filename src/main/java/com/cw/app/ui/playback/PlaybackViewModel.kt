/*
 * Adds layout visibility flags for the playback screen, derived from orientation and fullscreen
 * state.
 */
package com.cw.app.ui.playback

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import androidx.lifecycle.LiveData
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.AppViewModel

class PlaybackViewModel(appViewModel: AppViewModel, guid: String) : VodPlaybackViewModel(appViewModel, guid) {
    /**
     * For example, landscape and not fullscreen gives true, while portrait or fullscreen gives
     * false.
     */
    val showRightPanel: LiveData<Boolean> = LiveDataUtils.map(orientation, isFullscreen, LiveDataUtils.unitLiveData) { orientation, isFullscreen, _ -> orientation == ORIENTATION_LANDSCAPE && !isFullscreen }
    /**
     * The detail layout needs the right panel shown and is hidden on small devices held in
     * landscape.
     */
    val showPlayerDetailLayout: LiveData<Boolean> = LiveDataUtils.map(showRightPanel, isLandscapeOnSmallDevice, LiveDataUtils.unitLiveData) { showRightPanel, isLandscapeOnSmallDevice, _ -> showRightPanel && !isLandscapeOnSmallDevice }
    val showRecyclerView = isPortrait
}
