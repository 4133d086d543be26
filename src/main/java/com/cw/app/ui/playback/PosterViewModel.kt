package com.cw.app.ui.playback

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.cw.app.R
import com.cw.app.model.Video
import com.cw.app.support.LiveDataUtils
import com.cw.app.support.VideoUtils

/**
 * A view model for the video playback poster.
 */
class PosterViewModel(private val playbackViewModel: PlaybackViewModel) : ViewModel() {

    /**
     * A URL to the poster image shown in the UI.
     */
    val posterUrl: LiveData<String> = LiveDataUtils.mapProperty(playbackViewModel.video, Video::thumbnailUrl)

    /**
     * A progress value calculated using the content position of exoplayer and
     * the duration of the video
     */
    val progressPercentage: LiveData<Float> = LiveDataUtils.map(
            playbackViewModel.video, playbackViewModel.bookmarkTime, LiveDataUtils.unitLiveData,
            0f) { video, position, _ ->
        if (position == null) {
            // No bookmark yet, so the progress bar stays hidden.
            0f
        } else {
            video.durationInSeconds?.let {
                // A fraction of the whole, not a percentage: 30_000 ms into a 120 s video gives
                // 30000 / 120000 = 0.25. A missing duration also gives 0.
                position.contentPosition.toFloat() / (it * 1000)
            } ?: 0f
        }
    }

    // LiveData of a boolean that specifies if there should be a button to replay from restart time
    // and one to continue from last position.
    val showPlayOptions: LiveData<Boolean> = LiveDataUtils.map(
        playbackViewModel.bookmarkTime, playbackViewModel.video, LiveDataUtils.unitLiveData) {
            // Position comes first here and video second, unlike in progressPercentage.
            videoProgress,
            video,
            _ ->
        val progressTime = videoProgress?.contentPosition ?: 0L
        var ret = false
        // A missing bookmark counts as 0 and never shows the options.
        if (progressTime > 0) {
            // Only shows play options When restart time exists and is later than the poster time.
            VideoUtils.getRestartPositionMs(video)?.let {
                // For example, a bookmark at 60_000 ms with a restart position of 90_000 ms shows
                // the options, but a bookmark at 95_000 ms does not.
                if (progressTime < it) ret = true
            }
        }
        ret
    }

    /**
     * A value that is true when the progress value is greater than 0
     */
    val isProgressVisible: LiveData<Boolean> = progressPercentage.map { it > 0.0f }

    // Badges (e.g., "New")
    val badgeTextResId: LiveData<Int> = playbackViewModel.video.map {
        // ID_NULL marks the absence of a badge; hasBadge depends on it.
        if (it.isNew) R.string.playback_new_badge else Resources.ID_NULL
    }

    val hasBadge: LiveData<Boolean> = badgeTextResId.map { it != Resources.ID_NULL }

    fun onPlayOrContinueClick() {
        playbackViewModel.onPlayOrContinueClick()
    }

    fun onRestartClick() {
        playbackViewModel.onRestartClick()
    }
}
