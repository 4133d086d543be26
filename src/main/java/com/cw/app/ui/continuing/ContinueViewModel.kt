package com.cw.app.ui.continuing

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.cw.app.R
import com.cw.app.data.PromoRepository
import com.cw.app.data.VideoProgressRepository
import com.cw.app.data.VideoRepository
import com.cw.app.model.PromosResponse
import com.cw.app.model.PromotedShow
import com.cw.app.model.Result
import com.cw.app.model.Video
import com.cw.app.model.VideoProgress
import com.cw.app.model.VideoReply
import com.cw.app.support.LiveDataUtils
import com.cw.app.support.VideoUtils
import com.cw.app.ui.common.BuildableResource
import com.cw.app.ui.common.StateViewModel

class ContinueViewModel : StateViewModel() {

    private val promosResult: LiveData<Result<PromosResponse>> = PromoRepository.getPromos()
    private val promos: LiveData<PromosResponse> = LiveDataUtils.getFromAsyncResult(promosResult)
    val promotedShows: LiveData<List<PromotedShow>?> = promos.map { it.promotedShows }

    /**
     * There are 4 different things going on here.
     *
     * 1. We want the list of what to download
     * 2. We want to keep that list from changing between that and what we can display to keep the
     * order consistent.
     * 3. We might have less actual video data than we want
     * 4. We want to display sections at the top level as soon as we can, so need to process all
     * the async data and have good "loading" and "error" flags out of it.
     */
    // Get the IDs of videos we want to display on a progress.
    private val videoProgresses: LiveData<List<VideoProgress>> =
        VideoProgressRepository.getLatest(15)

    private val videoGuidList: LiveData<List<String>> =
        videoProgresses.map { videoProgressList ->
            videoProgressList.map { videoProgress -> videoProgress.guid }
        }

    /**
     * A set keeps the contains checks in the filter below cheap.
     */
    private var videoGuidListAtLoading: LiveData<Set<String>> =
        LiveDataUtils.getFirstChange(videoGuidList)
            .map { it.toSet() }

    /**
     * Follows the order of the latest list but keeps only guids captured at loading, so guids that
     * show up later never join the displayed list, while dismissed ones still drop out.
     */
    private var videoGuidListForDisplay: LiveData<List<String>> =
        LiveDataUtils.map(
            videoGuidList, videoGuidListAtLoading, LiveDataUtils.unitLiveData
        ) { guidList, guidsAtStart, _ ->
            guidList.filter { guidsAtStart.contains(it) }
        }

    /**
     * switchMap drops the earlier request when the guid list changes; only the newest request
     * feeds the replies.
     */
    private val videoRepliesResult: LiveData<Result<List<VideoReply>>> =
        videoGuidListForDisplay.switchMap { guidList ->
            VideoRepository.getVideosByGuids(guidList)
        }
    private val videoReplies: LiveData<List<VideoReply>> =
        LiveDataUtils.getFromAsyncResult(videoRepliesResult)

    //TODO: do we actually want to filter this by shouldBookmark?
    val continueVideos: LiveData<List<Video>> = videoReplies.map { videoReplyList ->
        videoReplyList.filterIsInstance<Video>()
            .filter { video ->
                VideoUtils.shouldBookmark(video)
            }
    }

    /**
     * True while either videos or promos are still loading.
     */
    override val loading: LiveData<Boolean> =
        LiveDataUtils.map(
            videoRepliesResult, promosResult, LiveDataUtils.unitLiveData
        ) { videoRepliesResult, promosResult, _ ->
            videoRepliesResult is Result.Loading || promosResult is Result.Loading
        }

    /**
     * Only video reply failures set this flag; promos affect loading alone.
     */
    override val error: LiveData<Boolean> =
        videoRepliesResult.map { result -> result is Result.Error }

    private val continueWatchingTextResource = object : BuildableResource<String> {

        override fun build(resources: Resources): String {
            // Before continueVideos has a value the plain header is used; with 3 videos the ready
            // text is formatted with 3.
            val videos: List<Video>? = continueVideos.value
            return if (videos == null) {
                resources.getString(R.string.continue_watching_header)
            } else {
                resources.getString(R.string.continue_watching_header_ready, videos.size)
            }
        }
    }

    /**
     * Re-emits the same resource whenever videoReplies changes, so observers rebuild the text with
     * the current count.
     */
    val continueWatchingText: LiveData<BuildableResource<String>> =
        LiveDataUtils.map(
            videoReplies,
            LiveDataUtils.unitLiveData,
            LiveDataUtils.unitLiveData,
            continueWatchingTextResource
        ) { _, _, _ ->
            continueWatchingTextResource
        }

    fun onContinueVideoDeleted(index: Int) {
        // index is a position in continueVideos, the filtered list; with no value yet, nothing is
        // dismissed.
        val guid: String? = continueVideos.value?.get(index)?.guid

        if (guid != null) {
            VideoProgressRepository.dismissByGuid(guid)
        }
    }
}
