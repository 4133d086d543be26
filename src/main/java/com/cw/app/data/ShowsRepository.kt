/*
 * Exposes the show list and per-show metadata as LiveData results, each fetched by a suspend call
 * to the CW service through getData with its own cache.
 */
package com.cw.app.data

import androidx.lifecycle.LiveData
import com.cw.app.data.cache.HashCache
import com.cw.app.data.cache.LastValueCache
import com.cw.app.model.Result
import com.cw.app.model.ShowGroup
import com.cw.app.model.ShowMetadata
import com.cw.app.service.CWService
import com.cw.app.support.LiveDataUtils

object ShowsRepository : CachedRepository() {
    private val cwService = CWService.instance

    private var showGroupCache = LastValueCache<List<ShowGroup>>()

    fun getShowsList(): LiveData<Result<List<ShowGroup>>> =
        LiveDataUtils.getAsyncResultFromSuspendBlock {
            // Unit is the key because this cache keeps only one last value rather than entries per
            // key.
            getData(Unit, showGroupCache) { cwService.getShowsList().items.showGroups }
        }

    private var showMetadataCache = HashCache<ShowMetadata, String>()
    fun getShowByShowSlug(showSlug: String): LiveData<Result<ShowMetadata>> =
        LiveDataUtils.getAsyncResultFromSuspendBlock {
            // The slug is the cache key; first() throws if the service returns no items.
            getData(showSlug, showMetadataCache) { cwService.getShowByShowSlug(showSlug).items.first() }
        }

}
