/*
 * Derives the data for the available-videos list from the playback view model: each new playback
 * video triggers a load of its show's video list by show slug, the result is narrowed to episodes,
 * and those feed a SeasonViewModel. Clicking a video asks the playback view model to start it as
 * the next content.
 */
package com.cw.app.ui.playback

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.cw.app.data.VideoRepository
import com.cw.app.model.Video
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.season.SeasonListDropdownHandler
import com.cw.app.ui.season.SeasonViewModel

class AvailableVideosViewModel(
    private val playbackViewModel: PlaybackViewModel,
): ViewModel() {

    val playbackVideo: LiveData<Video> = playbackViewModel.video

    val seasonListDropdownHandler: SeasonListDropdownHandler? = playbackViewModel.seasonListDropdownHandler

    private val videoListResponse = playbackViewModel.video.switchMap {
        LiveDataUtils.getFromAsyncResult(VideoRepository.getVideoListByShowSlug(it.showSlug))
    }
    private val allVideos = videoListResponse.map { it.videos }
    private val allEpisodes = allVideos.map { videos ->
        videos.filter { it.isEpisode }
    }

    val seasonViewModel = SeasonViewModel(playbackViewModel.appViewModel, allEpisodes)

    fun onVideoClick(video: Video) {
        playbackViewModel.startNextContent(PlaybackInitiator.SHOW_PAGE, video)
    }
}
