/*
 * Flattens HomeViewModel's billboard and show-list data into one home item list, recomputed when
 * either source or the grid/list toggle changes. The group with slug "shows-a-z" is pulled out of
 * the rest. In list view it alone is expanded into single shows below the first promo. In grid
 * view the other groups are interleaved with promos, and the A-Z group's presence puts the toggle
 * buttons on the first group header. Whether trailer descriptions show is derived from device size
 * and orientation, which callers seed with setInitialValues and update through
 * onConfigurationChanged.
 */
package com.cw.app.ui.home

import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cw.app.R
import com.cw.app.model.BillboardItem
import com.cw.app.model.ShowGroup
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.StateViewModel
import kotlin.math.max
import kotlin.math.min

private const val MAX_CONSECUTIVE_SHOW_GROUPS = 2
private const val SHOWS_A_TO_Z_SLUG = "shows-a-z"

class SeedHomeViewModel(homeViewModel: HomeViewModel) : StateViewModel() {

    override val loading = homeViewModel.loading
    override val error = homeViewModel.error

    /**
     * Grid is the default mode, and switchShowsView flips it.
     */
    private val isGridView: MutableLiveData<Boolean> = MutableLiveData(true)

    private val _isLargeDevice = MutableLiveData<Boolean>()
    private val _orientation = MutableLiveData<Int>()

    val showTrailerDescription: LiveData<Boolean> =
        LiveDataUtils.map(_isLargeDevice, _orientation, LiveDataUtils.unitLiveData) { isLargeDevice, orientation, _ ->
            isLargeDevice || orientation == Configuration.ORIENTATION_LANDSCAPE
        }

    val contentItems: LiveData<List<Any>> =
        LiveDataUtils.map(
            homeViewModel.billboardData,
            homeViewModel.showsListData,
            isGridView
        ) { promoItems, showGroups, isGridView ->
            val showGroupAToZ: ShowGroup? = showGroups.find { it.slug == SHOWS_A_TO_Z_SLUG }
            // In grid view the A-Z group is always left out; its only effect there is enabling the
            // toggle.
            val groups = if (showGroupAToZ != null) showGroups.minus(listOf(showGroupAToZ)) else showGroups
            // Without an A-Z group, list mode falls back to the grid layout.
            if (!isGridView && showGroupAToZ != null)
                getContentItemsForListView(promoItems, showGroupAToZ)
            else
                getContentItemsForGridView(promoItems, groups, showGroupAToZ != null)
        }

    // Interleaves promo items with up to MAX_CONSECUTIVE_SHOW_GROUPS show groups each
    private fun getContentItemsForGridView(
        promoItems: List<BillboardItem>,
        showGroups: List<ShowGroup>,
        enableToggle: Boolean
    ): List<Any> {
        val items = mutableListOf<Any>()

        // At least one pass, so one promo can show with no groups. A promo leads each of the first
        // promoBoxCount passes; the passes after them add the remaining groups. For 2 promos and 7
        // groups this gives min(2, 3) = 2 promos with 2 groups each, then 2 passes with the last 3
        // groups.
        val promoBoxCount = max(min(promoItems.size, showGroups.size / MAX_CONSECUTIVE_SHOW_GROUPS), 1)
        // The pass count is ceil(groups / 2), but never below promoBoxCount. With 3 promos and 0
        // groups, both counts are 1, so only the first promo appears.
        val passCount = max(promoBoxCount, (showGroups.size + MAX_CONSECUTIVE_SHOW_GROUPS - 1) / MAX_CONSECUTIVE_SHOW_GROUPS)

        var promoIndex = 0
        var groupIndex = 0
        for (i in 0 until passCount) {
            if (i < promoBoxCount && promoIndex < promoItems.size) {
                val promoItem = promoItems[promoIndex]
                // The first item becomes the billboard at position 0 and gets no header; later
                // promos with a title get a "watch trailer" header.
                if (items.isNotEmpty() && promoItem.title != null) {
                    items.add(GroupHeaderItem(promoItem.title!!, R.string.home_watch_trailer))
                }
                items.add(promoItem)
                promoIndex++
            }

            for (j in 0 until MAX_CONSECUTIVE_SHOW_GROUPS) {
                if (groupIndex < showGroups.size) {
                    val showGroup = showGroups[groupIndex]
                    // Only the very first group gets the toggle header, and only when an A-Z group
                    // exists.
                    if (groupIndex == 0 && enableToggle) {
                        items.add(GroupHeaderWithButtonsItem(showGroup.title, true))
                    }
                    else {
                        items.add(GroupHeaderItem(showGroup.title))
                    }
                    items.add(showGroup)
                    groupIndex++
                }
            }
        }

        return items
    }

    private fun getContentItemsForListView(promoItems: List<BillboardItem>, showGroupAToZ: ShowGroup): List<Any> {
        val items = mutableListOf<Any>()
        if (promoItems.isNotEmpty()) {
            // List view uses at most the first promo, which renders as the billboard.
            items.add(promoItems[0])
        }
        items.add(GroupHeaderWithButtonsItem(showGroupAToZ.title, false))
        items.addAll(showGroupAToZ.shows)
        return items
    }

    fun switchShowsView() {
        // Does nothing if the value is null, but it is initialised to true.
        isGridView.value?.let { isGridView.value = !it }
    }

    /**
     * Seeds both inputs of showTrailerDescription; after this, only the orientation changes,
     * through onConfigurationChanged.
     */
    fun setInitialValues(isLargeDevice: Boolean, orientation: Int) {
        _isLargeDevice.value = isLargeDevice
        _orientation.value = orientation
    }

    fun onConfigurationChanged(newConfiguration: Configuration) {
        _orientation.value = newConfiguration.orientation
    }
}
