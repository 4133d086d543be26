/*
 * Serves video data as LiveData results: each lookup runs inside
 * LiveDataUtils.getAsyncResultFromSuspendBlock and fetches from CWService. Single videos, show
 * video lists and recommendations go through getData, each with its own string-keyed HashCache.
 * The batch lookup reads and fills the video cache itself. Show lists and batch fetches both write
 * into the same videoCache that getVideoByGuid passes to getData.
 */
package com.cw.app.data

import androidx.lifecycle.LiveData
import com.cw.app.data.cache.HashCache
import com.cw.app.model.Result
import com.cw.app.model.Video
import com.cw.app.model.VideoListResponse
import com.cw.app.model.VideoRecommendation
import com.cw.app.model.VideoReply
import com.cw.app.service.CWService
import com.cw.app.support.LiveDataUtils

object VideoRepository : CachedRepository() {
    private val cwService = CWService.instance
    private val videoCache = HashCache<Video, String>()
    private var showVideoCache = HashCache<VideoListResponse, String>()
    private var videoRecommendationCache = HashCache<VideoRecommendation, String>()

    fun getVideoByGuid(guid: String): LiveData<Result<Video>> =
            LiveDataUtils.getAsyncResultFromSuspendBlock {
                getData(guid, videoCache) {
                    cwService.getVideoByGuid(it).video
                }
            }

    fun getVideosByGuids(guids: List<String>): LiveData<Result<List<VideoReply>>> =
            LiveDataUtils.getAsyncResultFromSuspendBlock {
                // Cached videos keep their slot in request order; only the rest are fetched
                val guidsToGet = mutableListOf<String>()
                // There is one slot per requested guid. Slots left null, such as a guid with no
                // reply, are dropped by filterNotNull, so the result can be shorter than guids.
                val replyList = arrayOfNulls<VideoReply>(guids.size)
                guids.forEachIndexed { i, guid ->
                    val video = videoCache.get(guid)
                    if (video == null) {
                        guidsToGet.add(guid)
                    } else {
                        replyList[i] = video
                    }
                }

                val page = cwService.getVideosByGuids(guidsToGet)
                page.videos.forEach {
                    // indexOf finds only the first matching slot. If guids holds an uncached guid
                    // twice, for example [a, a], its later slot stays null and is dropped.
                    replyList[guids.indexOf(it.guid)] = it
                    // Only replies that are Video get cached. Other VideoReply kinds are still
                    // returned but are requested again on every call.
                    if (it is Video) {
                        videoCache.set(it.guid, it, cacheConfig.timeoutInMins)
                    }
                }

                return@getAsyncResultFromSuspendBlock replyList.filterNotNull()
            }

    fun getVideoListByShowSlug(slug: String): LiveData<Result<VideoListResponse>> =
            LiveDataUtils.getAsyncResultFromSuspendBlock {
                getData(slug, showVideoCache) {
                    cwService.getVideoListByShowSlug(it).apply {
                        videos.forEach {
                            // Each video in the show list is also cached on its own under its
                            // guid, using cacheConfig.timeoutInMins.
                            videoCache.set(it.guid, it, cacheConfig.timeoutInMins)
                        }
                    }
                }
            }

    fun getVideoRecommendation(guid: String): LiveData<Result<VideoRecommendation>> =
            LiveDataUtils.getAsyncResultFromSuspendBlock {
                getData(guid, videoRecommendationCache) {
                    cwService.getVideoRecommendation(it)
                }
            }
}
