/*
 * Derives the season list and the current season's episodes from one LiveData of episodes, and
 * keeps the selected index and whether the season list is open. Episodes are grouped by season
 * number, and both seasons and selectedEpisodes read that grouping.
 */
package com.cw.app.ui.season

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cw.app.model.Video
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.AppViewModel

class SeasonViewModel(appViewModel: AppViewModel, allEpisodes: LiveData<List<Video>>) : ViewModel() {
    /**
     * Sorting first makes the grouped map iterate in ascending season order, with episodes lacking
     * a season number first; e.g. seasons 2, 1, 2 give keys 1 then 2.
     */
    private val episodesBySeasonMap = Transformations.map(allEpisodes) { episodes ->
        episodes.sortedBy { it.seasonNumber }.groupBy { it.seasonNumber }
    }

    private val _selectedSeasonIndex = MutableLiveData(0)

    private val _isSeasonListOpen = MutableLiveData(false)
    val isSeasonListOpen: LiveData<Boolean> = _isSeasonListOpen

    val seasons = Transformations.map(episodesBySeasonMap) { seasonsMap ->
        // Episodes without a season number are left out
        seasonsMap.mapNotNull { (seasonNumber, episodes) -> seasonNumber?.let { Season(it, episodes) } }
    }
    val isTablet: Boolean = appViewModel.isTablet
    val isFilterButtonClickable: LiveData<Boolean> = Transformations.map(seasons) { seasons ->
        // Clickable if more than one season, and not a tablet
        seasons.size > 1 && !appViewModel.isTablet
    }

    var selectedSeasonIndex: LiveData<Int> = _selectedSeasonIndex
    /**
     * getOrNull yields null when the index is past the end, e.g. index 3 with two seasons.
     */
    private val selectedSeason = LiveDataUtils.map(
        selectedSeasonIndex,
        seasons,
        LiveDataUtils.unitLiveData
    ) { index, seasonList, _ ->
        seasonList.getOrNull(index)
    }
    val selectedEpisodes: LiveData<List<Video>> = LiveDataUtils.map(
        selectedSeason,
        episodesBySeasonMap,
        LiveDataUtils.unitLiveData
    ) { season, seasonsMap, _ ->
        season?.let { seasonsMap[it.seasonNumber] } ?: emptyList()
    }

    fun onSeasonSelected(index: Int) {
        // Negative indexes are ignored; larger ones are stored and make selectedEpisodes empty.
        if (index >= 0)
            _selectedSeasonIndex.value = index
    }

    fun onSeasonListOpen() {
        _isSeasonListOpen.value = true
    }

    fun onSeasonListClose() {
        _isSeasonListOpen.value = false
    }
}
