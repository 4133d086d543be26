/*
 * Serves promos through CachedRepository, so a response is reused until its timeout expires and
 * only then fetched again from CWService.
 */
package com.cw.app.data

import androidx.lifecycle.LiveData
import com.cw.app.data.cache.LastValueCache
import com.cw.app.model.PromosResponse
import com.cw.app.model.Result
import com.cw.app.service.CWService
import com.cw.app.support.LiveDataUtils

object PromoRepository: CachedRepository() {

    private val cwService = CWService.instance
    private val promoCache = LastValueCache<PromosResponse>()

    fun getPromos(): LiveData<Result<PromosResponse>> {
        return LiveDataUtils.getAsyncResultFromSuspendBlock {
            // The promos have no natural key, so Unit serves as the single key for LastValueCache.
            this.getData(Unit, promoCache) { cwService.getPromos() }
        }
    }
}
