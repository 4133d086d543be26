/*
 * Runs a search query on CWSearchService and converts each returned search video into a Video. The
 * converted list is returned as a SearchResult inside an asynchronous LiveData Result.
 */
package com.cw.app.data

import androidx.lifecycle.LiveData
import com.cw.app.model.Result
import com.cw.app.model.Video
import com.cw.app.model.convertSearchVideoToVideo
import com.cw.app.service.CWSearchService
import com.cw.app.support.LiveDataUtils

object SearchRepository {

    private val cwSearchService = CWSearchService.instance

    fun getSearchResults(query: String): LiveData<Result<SearchResult>> {
        return LiveDataUtils.getAsyncResultFromSuspendBlock {
            val result = cwSearchService.getSearchResults(query)

            // The search API returns SearchVideos, so they are converted to Videos here
            val videos: MutableList<Video> = mutableListOf()
            // Conversion keeps the API's order, and an empty result gives an empty list.
            result.videos.forEach {
                videos.add(convertSearchVideoToVideo(it))
            }

            // The query is kept with the videos, so observers can tell which search produced them.
            SearchResult(videos.toList(), query)
        }
    }
}
