/*
 * Builds the continue-watching page as a RecyclerView whose section adapter holds a
 * continue-watching video list and a recommended-shows list. Both sections are filled from
 * LiveData on ContinueViewModel. Tapping a video navigates to playback, tapping a show navigates
 * to show details, and swiping a video asks the view model to delete it. The sections and the
 * scroller are created before the observers are registered, because the observers write straight
 * into those sections.
 */
package com.cw.app.ui.continuing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.model.PromotedShow
import com.cw.app.model.Video
import com.cw.app.support.navigatePage
import com.cw.app.ui.common.PageFragment
import com.cw.app.ui.common.ReactiveRecyclerView
import com.cw.app.ui.common.RecommendationSection
import com.cw.app.ui.common.RecyclerSectionAdapter
import com.cw.app.ui.common.RecyclerSectionViewHolder
import com.cw.app.ui.common.ShowsSectionLayoutParams
import com.cw.app.ui.common.SwipeToDeleteCallback
import com.cw.app.ui.common.VideoListSection
import com.cw.app.ui.common.VideoListSectionLayoutParams
import com.cw.app.ui.playback.PlaybackInitiator

class ContinueFragment : PageFragment() {
    private lateinit var recommendationSection: RecommendationSection
    private lateinit var continueWatchingSection: ContinueListSection
    private lateinit var contentScroller: RecyclerView
    private lateinit var contentScrollerAdapter: RecyclerSectionAdapter
    override val viewModel: ContinueViewModel by viewModels()

    /**
     * contentScroller is lateinit, so reading this before onCreateView has run throws.
     */
    override val mainContentView: View
        get() = contentScroller

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_continue, container, false)

        // The header background is a gradient drawable when the isNetwork boolean resource is
        // true, and a plain colour otherwise.
        appViewModel.setHeaderBackgroundResId(if (resources.getBoolean(R.bool.isNetwork))
            R.drawable.header_background_gradient
        else
            R.color.colorSecondary)

        val recommendationLayoutParams = this.getRecommendationLayoutParams()
        val continueLayoutParams = this.getContinueLayoutParams()

        contentScrollerAdapter = RecyclerSectionAdapter()
        // A video tap opens playback with the video's guid, marking the start as coming from
        // continue watching. The section also receives the view model and the view lifecycle
        // owner.
        continueWatchingSection = ContinueListSection(continueLayoutParams, { video: Video ->
            findNavController().navigatePage(
                ContinueFragmentDirections.actionContinueFragmentToPlaybackFragment(video.guid, PlaybackInitiator.CONTINUE_WATCHING),
                R.id.playbackFragment
            )
        }, viewModel, viewLifecycleOwner)
        // A show tap passes the context, the show's slug and its deepLink to navigatePage along
        // with the show-detail direction.
        recommendationSection = RecommendationSection(recommendationLayoutParams, { show: PromotedShow ->
            findNavController().navigatePage(
                requireContext(),
                ContinueFragmentDirections.actionContinueFragmentToShowDetailFragment(show.slug),
                R.id.showDetailFragment,
                show.deepLink
            )
        })

        // The sections are added with continue watching first and recommendations second.
        contentScrollerAdapter.addSection(continueWatchingSection)
        contentScrollerAdapter.addSection(recommendationSection)

        contentScroller = rootView.findViewById<ReactiveRecyclerView>(R.id.contentScroller).apply {
            adapter = contentScrollerAdapter
        }

        val swipeToDeleteCallback: SwipeToDeleteCallback = object : SwipeToDeleteCallback() {

            override fun getChildRightPosition(viewHolder: RecyclerView.ViewHolder): Int {
                // When the item view is a ViewGroup with a first child, that child's right edge is
                // used; otherwise the item's own right edge is used.
                return (viewHolder.itemView as? ViewGroup)?.getChildAt(0)
                    ?.run { right }
                    ?: viewHolder.itemView.right
            }

            override fun getChildBottomPosition(viewHolder: RecyclerView.ViewHolder): Int {
                // A child's bottom is relative to the item, so the item's top is added. For
                // example, an item top of 400 and a child bottom of 180 give 580.
                return (viewHolder.itemView as? ViewGroup)?.getChildAt(0)
                    ?.run { viewHolder.itemView.top + bottom }
                    ?: (viewHolder.itemView.bottom)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                (viewHolder as? RecyclerSectionViewHolder)?.localPosition?.let { position ->
                    if (position > 0) {
                        viewModel.onContinueVideoDeleted(position - 1)
                    }
                }
            }
        }

        // Attaching the helper is what enables swiping on the rows.
        ItemTouchHelper(swipeToDeleteCallback).attachToRecyclerView(contentScroller)

        viewModel.continueVideos.observe(viewLifecycleOwner, Observer {
            // A null or empty list is replaced by the single MESSAGE item, so this section always
            // holds at least one item.
            continueWatchingSection.replaceContent(
                if (it.isNullOrEmpty())
                    listOf(VideoListSection.DefaultItem.MESSAGE)
                else
                    it
            )
        })

        viewModel.promotedShows.observe(
            viewLifecycleOwner,
            Observer { promotedShows ->
                promotedShows?.let {
                    // Item 0 is kept, and the following itemCount − 1 items are replaced by the
                    // new list. With itemCount 6, items 1 to 5 are swapped out. A null value
                    // leaves the section untouched.
                    recommendationSection.replace(1, recommendationSection.itemCount - 1, promotedShows)
                }
            })

        return rootView
    }

    private fun getContinueLayoutParams(): VideoListSectionLayoutParams {
        val message = requireContext().getString(R.string.continue_watching_message_for_empty_list)
        // The section is created as deletable and given the empty-list message from resources.
        return VideoListSectionLayoutParams(messageText = message, isDeletable = true)
    }

    private fun getRecommendationLayoutParams(): ShowsSectionLayoutParams {
        // The recommendations header text comes from string resources.
        return ShowsSectionLayoutParams(requireContext().getString(R.string.recommendation_header))
    }
}
