/*
 * Turns the shows and promos repository streams, plus app configuration from AppViewModel, into
 * the LiveData the Home screen reads. Loading stays true while either request is in Result.Loading
 * or the app config is still loading. Error reflects only the shows request, so a failed promos
 * request never sets it.
 */
package com.cw.app.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.cw.app.data.PromoRepository
import com.cw.app.data.ShowsRepository
import com.cw.app.model.BillboardItem
import com.cw.app.model.LiveStream
import com.cw.app.model.PromosResponse
import com.cw.app.model.Result
import com.cw.app.model.ShowGroup
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.StateViewModel

class HomeViewModel(appViewModel: AppViewModel) : StateViewModel() {
    private val showsResult: LiveData<Result<List<ShowGroup>>> = ShowsRepository.getShowsList()
    private val promosResult: LiveData<Result<PromosResponse>> = PromoRepository.getPromos()
    /**
     * Unwraps promosResult into plain responses; billboardData is derived from this stream.
     */
    private val promos: LiveData<PromosResponse> = LiveDataUtils.getFromAsyncResult(promosResult)

    override val loading: LiveData<Boolean> = LiveDataUtils.map(showsResult, promosResult, appViewModel.appConfigLoading) { shows, promos, loading ->
        shows is Result.Loading || promos is Result.Loading || loading
    }

    override val error: LiveData<Boolean> = showsResult.map { it is Result.Error }

    val billboardData: LiveData<List<BillboardItem>> = promos.map { it.billboardItems }

    val showsListData: LiveData<List<ShowGroup>> = LiveDataUtils.getFromAsyncResult(showsResult)
    val liveStreamData: LiveData<LiveStream?> = appViewModel.appConfig.map { it.liveStream }

    /**
     * Shares the same appViewModel, so billboard state and this model read one app configuration
     * source.
     */
    val billboardViewModel = BillboardViewModel(appViewModel)

}
