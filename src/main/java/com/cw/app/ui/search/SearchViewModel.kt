/*
 * Drives the search screen: typed text passes through a debounced TextWatcher into a query
 * LiveData. That query switchMaps to repository results when it has two or more characters and to
 * an empty result otherwise. Loading combines the search and promo requests, while error reflects
 * only the search. The result-count text is rebuilt from the latest search result whenever it
 * changes.
 */
package com.cw.app.ui.search

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.cw.app.R
import com.cw.app.analytics.AnalyticsController
import com.cw.app.data.PromoRepository
import com.cw.app.data.SearchRepository
import com.cw.app.data.SearchResult
import com.cw.app.model.PromosResponse
import com.cw.app.model.PromotedShow
import com.cw.app.model.Result
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.BuildableResource
import com.cw.app.ui.common.PageType
import com.cw.app.ui.common.StateViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchViewModel : StateViewModel() {
    private var query: MutableLiveData<String> = MutableLiveData("")

    /**
     * switchMap drops the previous source when the query changes, so only the newest query's
     * result is delivered. A query of zero or one character, for example after clearing, yields an
     * empty list tagged with that query, with no repository request and no analytics event.
     */
    private var searchVideos: LiveData<Result<SearchResult>> = query.switchMap {
        if (it.length >= 2) {
            AnalyticsController.onSearchRequested(it, PageType.SEARCH)
            SearchRepository.getSearchResults(it)
        } else {
            LiveDataUtils.getAsyncResultFromSuspendBlock {
                SearchResult(
                    emptyList(),
                    it
                )
            }
        }
    }

    val searchResult = searchVideos.map {
        it.data
    }

    private val promosResult: LiveData<Result<PromosResponse>> = PromoRepository.getPromos()
    private val promos: LiveData<PromosResponse> = LiveDataUtils.getFromAsyncResult(promosResult)
    val promotedShows: LiveData<List<PromotedShow>?> = promos.map {
        it.promotedShows
    }

    override val loading: LiveData<Boolean> =
        LiveDataUtils.map(promosResult, searchVideos, LiveDataUtils.unitLiveData) { promosResultValue, searchResultValue, _ ->
            promosResultValue is Result.Loading || searchResultValue is Result.Loading
        }
    /**
     * Only search failures count as an error; a failing promo request does not set it.
     */
    override val error: LiveData<Boolean> = searchVideos.map {
        it is Result.Error
    }

    /**
     * Reads searchResult.value at build time, so the text matches whatever result is current when
     * resources are resolved. With 25 videos it yields the overflow string with 20; with 7 videos
     * it yields the count string with 7; with no result or an empty query it yields an empty
     * string.
     */
    private val searchResultTextResource = object : BuildableResource<String> {
        val MAX_SEARCH_COUNT = 20
        override fun build(resources: Resources): String {
            val results = searchResult.value?.videos
            return if (results != null &&
                searchResult.value?.query?.isNullOrEmpty() == false
            ) {
                if (results.count() > MAX_SEARCH_COUNT) {
                    resources.getString(R.string.search_results_overflow, MAX_SEARCH_COUNT)
                } else {
                    resources.getString(R.string.search_results, results.count())
                }
            } else {
                ""
            }
        }
    }

    val searchResultsText: LiveData<BuildableResource<String>> =
        LiveDataUtils.map(
            searchResult,
            LiveDataUtils.unitLiveData,
            LiveDataUtils.unitLiveData,
            searchResultTextResource
        ) { _, _, _ ->
            searchResultTextResource
        }

    val searchTextWatcher = object : TextWatcher {
        private val DEBOUNCE_TIMER_MS = 500L
        private val MIN_SEARCH_CHARS = 2
        var debounceJob: Job? = null
        val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        // Each edit cancels the pending update first, so only the last edit within 500 ms reaches
        // the query. Text shorter than two characters clears the query at once rather than after
        // the delay, and text equal to the current query launches nothing.
        override fun afterTextChanged(s: Editable?) {
            debounceJob?.cancel()
            val newInput = s.toString()
            if (newInput.count() >= MIN_SEARCH_CHARS) {
                if (newInput != query.value) {
                    // Debounce typing so the query only updates once input settles
                    debounceJob = coroutineScope.launch {
                        delay(DEBOUNCE_TIMER_MS)
                        query.value = newInput
                    }
                }
            } else {
                if (query.value.isNullOrEmpty().not()) {
                    query.value = ""
                }
            }
        }

        override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }
}
