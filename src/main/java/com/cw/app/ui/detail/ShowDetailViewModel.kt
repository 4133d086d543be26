package com.cw.app.ui.detail

import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.cw.app.R
import com.cw.app.model.PromotedVideoInfo
import com.cw.app.model.ShowMetadata
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.BuildableResource
import com.cw.app.ui.season.SeasonListDropdownHandler

/**
 * Lines shown while the description is collapsed; expanding lifts the limit to Int.MAX_VALUE.
 */
const val SHOW_DESCRIPTION_COLLAPSED_LINE_NUMBER = 3

class ShowDetailViewModel(appViewModel: AppViewModel, slug: String) :
    BaseShowDetailViewModel(appViewModel, slug) {

    var seasonListDropdownHandler: SeasonListDropdownHandler? = null

    /**
     * Null whenever the result carries no data.
     */
    private val showMetadata: LiveData<ShowMetadata?> = showMetadataResult.map { it.data }

    val showDescription: LiveData<String?> = showMetadataResult.map { it.data?.description }

    private val _orientation = MutableLiveData<Int>()

    /**
     * LiveData checking whether the video list is on the right panel for the show detail screen,
     * based on the screen orientation (landscape if true, portrait if false)
     */
    val showVideoListOnRightPanel: LiveData<Boolean> = _orientation.map { orientation ->
        orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * A [LiveData] label representing the number of seasons available for the current show.
     */
    val seasonCountText: LiveData<BuildableResource<String>> =
        episodeSeasonViewModel.seasons.map { seasons ->
            object : BuildableResource<String> {
                // Only exactly one season takes the singular string, so 0 or 3 seasons both use
                // the plural form.
                override fun build(resources: Resources): String {
                    val seasonCount: Int = seasons.size
                    return if (seasonCount == 1) {
                        resources.getString(R.string.season_number, seasonCount)
                    } else {
                        resources.getString(R.string.season_number_plural, seasonCount)
                    }
                }
            }
        }

    /**
     * A [LiveData] boolean to determine whether the expand button should be displayed in the UI
     */
    val displayExpandButton = MutableLiveData(false)

    /**
     * A [LiveData] boolean to determine whether the description is expanded or not
     */
    val descriptionExpanded = MutableLiveData(false)

    /**
     * LiveData representing the maximum number of lines of the show description in the UI, which
     * is set to [Int.MAX_VALUE] if the description is expanded, or [SHOW_DESCRIPTION_COLLAPSED_LINE_NUMBER]
     * if collapsed.
     */
    val descriptionMaxLines: LiveData<Int> = descriptionExpanded.map { isExpanded ->
        if (isExpanded) Int.MAX_VALUE else SHOW_DESCRIPTION_COLLAPSED_LINE_NUMBER
    }

    /**
     * LiveData representing the ellipsis for the show description in the UI, which
     * is set to false if the description is expanded, or true if collapsed.
     */
    val descriptionEllipsis: LiveData<Boolean> = descriptionExpanded.map { isExpanded ->
        !isExpanded
    }

    /**
     * A [LiveData] label representing the button text (Read More/Less) of the description.
     */
    val expandButtonText: LiveData<BuildableResource<String>> =
        descriptionExpanded.map { isExpanded ->
            object : BuildableResource<String> {
                override fun build(resources: Resources): String {
                    return if (isExpanded) {
                        resources.getString(R.string.read_less)
                    } else {
                        resources.getString(R.string.read_more)
                    }
                }
            }
        }

    /**
     * A mux of the show metadata, [PromotedVideoInfo] and the loading status and emit a list of
     * the metadata and [PromotedVideoInfo].
     */
    val showInfoData: LiveData<List<Any>?> =
        LiveDataUtils.map(
            showMetadata,
            promoOfTheDay,
            loading
        ) { metaData, promotedVideoInfo, loading ->
            if (loading == false) {
                // Once loading is false, missing metadata or a missing promo is dropped, so the
                // list may hold one item or none.
                listOfNotNull(metaData, promotedVideoInfo)
            } else {
                // Any loading value other than false, including null, yields null rather than a
                // partial list.
                null
            }
        }

    /**
     * _orientation starts with no value, so showVideoListOnRightPanel emits nothing until this or
     * onConfigurationChanged runs.
     */
    fun setInitialValues(orientation: Int) {
        _orientation.value = orientation
    }

    /**
     * Keeps the video list panel placement in step with rotation; setting value requires the main
     * thread.
     */
    fun onConfigurationChanged(newConfiguration: Configuration) {
        _orientation.value = newConfiguration.orientation
    }
}
