/*
 * Builds the LiveData chain for a show's detail screen from two repository lookups keyed by the
 * same slug: one for the video list and one for show metadata. The video-list result drives the
 * loading and error flags, the promo of the day, and an episode-only list handed to a season view
 * model. The metadata result supplies only the title. Each derived value is a Transformations.map,
 * so it recomputes whenever its source emits.
 */
package com.cw.app.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.cw.app.data.ShowsRepository
import com.cw.app.data.VideoRepository
import com.cw.app.model.Result
import com.cw.app.model.ShowMetadata
import com.cw.app.model.VideoListResponse
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.StateViewModel
import com.cw.app.ui.season.SeasonViewModel

const val IMAGE_DOWNSIZE_FACTOR = 0.6

open class BaseShowDetailViewModel(appViewModel: AppViewModel, slug: String) : StateViewModel() {

    protected val showDetailResult: LiveData<Result<VideoListResponse>> = VideoRepository.getVideoListByShowSlug(slug)

    protected val showMetadataResult: LiveData<Result<ShowMetadata>> = ShowsRepository.getShowByShowSlug(slug)

    val showTitle: LiveData<String?> = Transformations.map(showMetadataResult) { it.data?.title }

    /**
     * Loading and error read only the video-list result, so a failed metadata lookup changes
     * neither flag.
     */
    override val loading = Transformations.map(showDetailResult) { it is Result.Loading }

    override val error = Transformations.map(showDetailResult) { it is Result.Error }

    private val _videoListResult = Transformations.map(showDetailResult) { it.data?.videos }

    private val promotedVideoInfos = Transformations.map(showDetailResult) {
        it.data?.promotedVideoInfos
    }

    // Earliest promo (by calendar date) that should currently be shown
    val promoOfTheDay = Transformations.map(promotedVideoInfos) { promos ->
        promos?.sortedBy { it.calendarDate }?.firstOrNull { it.shouldShowPromo }
    }

    /**
     * Null and empty video lists both become an empty list, so the episode filter never receives
     * null.
     */
    protected val allVideoList = Transformations.map(_videoListResult) {
        if (it.isNullOrEmpty()) emptyList() else it
    }

    private val episodeList = Transformations.map(allVideoList) { videos ->
        // Keep only the videos that are episodes
        videos.filter { it.isEpisode }
    }

    val episodeSeasonViewModel = SeasonViewModel(appViewModel, episodeList)
}
