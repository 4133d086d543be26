/*
 * Shared base for home page fragments. It routes show and billboard selections to navigation
 * targets and reports carousel events to analytics. It also keeps the content list's scroll state
 * across pause and resume. onPause saves the layout manager state into a private Bundle, and
 * onResume posts a runnable that restores it 200 ms later. Subclasses must assign contentList
 * before onPause or the runnable runs, because it is lateinit.
 */
package com.cw.app.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.analytics.AnalyticsController
import com.cw.app.model.BillboardItem
import com.cw.app.model.BillboardItemType
import com.cw.app.model.Show
import com.cw.app.support.getCurrentPageType
import com.cw.app.support.navigatePage
import com.cw.app.ui.common.PageFragment
import com.cw.app.ui.playback.PlaybackInitiator

/**
 * Key used to set and retrieve the page's available content list state.
 */
private const val KEY_RECYCLER_VIEW_STATE = "recycler_view_state"

abstract class BaseHomeFragment : PageFragment() {

    protected lateinit var contentList: RecyclerView
    private var contentListState: Parcelable? = null
    /**
     * Kept as a field rather than in saved instance state, so the list state lasts only as long as
     * this fragment object.
     */
    private val bundle = Bundle()

    private val handler = Handler()

    private val restoreContentListStateRunnable = Runnable {
        contentListState = bundle.getParcelable(KEY_RECYCLER_VIEW_STATE)
        // The first resume finds no saved state and restores nothing.
        if (contentListState != null) {
            contentList.layoutManager?.onRestoreInstanceState(contentListState)
        }
    }

    protected fun onShowSelected(show: Show) {
        findNavController().navigatePage(requireContext(), HomeFragmentDirections
            .actionHomeFragmentToShowDetailFragment(show.slug), R.id.showDetailFragment, show.deepLink)
    }

    /**
     * The analytics event is sent first; a type matching none of the four values only logs.
     */
    protected fun onBillboardSelected(item: BillboardItem) {
        AnalyticsController.onHomeCarouselSelected(item, findNavController().getCurrentPageType())

        when (item.type) {
            BillboardItemType.VIDEO.value -> {
                findNavController().navigatePage(requireContext(), HomeFragmentDirections
                    .actionHomeFragmentToPlaybackFragment(item.value, PlaybackInitiator.HOME_PAGE),
                    R.id.playbackFragment, item.deepLink)
            }
            BillboardItemType.SHOW.value -> {
                findNavController().navigatePage(
                    requireContext(), HomeFragmentDirections
                        .actionHomeFragmentToShowDetailFragment(item.showSlug),
                    R.id.showDetailFragment, item.deepLink
                )
            }
            // URL and live player items open the web view without a context or deep link.
            BillboardItemType.URL.value -> {
                findNavController().navigatePage(HomeFragmentDirections
                    .actionHomeFragmentToWebViewFragment(item.value), R.id.webViewFragment)
            }
            BillboardItemType.LIVEPLAYER.value -> {
                findNavController().navigatePage(HomeFragmentDirections
                    .actionHomeFragmentToWebViewFragment(getString(R.string.billboard_liveplayer_url)), R.id.webViewFragment)
            }
        }
    }

    protected fun onBillboardItemChanged(item: BillboardItem, isUserDriven: Boolean) {
        AnalyticsController.onHomeCarouselChanged(item, isUserDriven, findNavController().getCurrentPageType())
    }

    override fun onResume() {
        super.onResume()
        // onPause removes the pending runnable, so a restore cannot run after the fragment pauses.
        handler.postDelayed(restoreContentListStateRunnable, 200)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(restoreContentListStateRunnable)

        // A null layout manager stores null, and the next restore then does nothing.
        contentListState = contentList.layoutManager?.onSaveInstanceState()
        bundle.putParcelable(KEY_RECYCLER_VIEW_STATE, contentListState)
    }
}
