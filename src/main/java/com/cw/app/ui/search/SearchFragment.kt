/*
 * Shows a search box above a scrolling list that holds a section of search results followed by a
 * section of recommended shows. Each edit in the box is handed to the view model's text watcher.
 * The view model's searchResult and promotedShows feed back into the two sections through
 * observers tied to the view lifecycle. Tapping a video opens playback, and tapping a show opens
 * its detail page. setupSectionViews needs root to be assigned first, because it looks up the
 * content scroller from it. The keyboard is hidden on touches outside the box and when the
 * fragment pauses.
 */
package com.cw.app.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.model.PromotedShow
import com.cw.app.model.Video
import com.cw.app.support.hideKeyboard
import com.cw.app.support.navigatePage
import com.cw.app.ui.common.ReactiveRecyclerView
import com.cw.app.ui.common.RecommendationSection
import com.cw.app.ui.common.RecyclerSectionAdapter
import com.cw.app.ui.common.ShowsSectionLayoutParams
import com.cw.app.ui.common.StateFragment
import com.cw.app.ui.common.VideoListSection
import com.cw.app.ui.common.VideoListSectionLayoutParams
import com.cw.app.ui.playback.PlaybackInitiator

/**
 * Fragment displaying the search page.
 */
class SearchFragment : StateFragment() {

    override val viewModel: SearchViewModel by viewModels()

    private lateinit var root: View
    private lateinit var recommendationSection: RecommendationSection
    private lateinit var searchSection: SearchListSection
    private lateinit var contentScrollerAdapter: RecyclerSectionAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var contentScroller: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        root = inflater.inflate(R.layout.fragment_search, container, false)

        // The spoken text is the current query, or the hint when the box is blank, followed by the
        // update description. For example, the query "news" is read as "news. " plus the
        // description.
        root.findViewById<EditText>(R.id.searchText).accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo,
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val hint =
                        root.resources.getString(
                            R.string.search_hint,
                        )
                    val description =
                        root.resources.getString(
                            R.string.search_box_update_description,
                        )
                    // The box is looked up again each time node info is built, so the announcement
                    // always reflects what is typed at that moment.
                    val searchText =
                        root
                            .findViewById<EditText>(R.id.searchText)
                            ?.text
                    info.text =
                        if (!searchText.isNullOrBlank()) {
                            "$searchText. $description"
                        } else {
                            "$hint. $description"
                        }
                }
            }

        // Initialize list section of search page.
        setupSectionViews()

        // Dismiss a keyboard when outside of the edit text view is selected. This can be done via
        // a touch event to the search view, or the recycler view.
        val touchListener =
            View.OnTouchListener { v, _ ->
                v?.performClick()
                hideKeyboard()
                // Returning false leaves the event unconsumed, so the scroller and layout still
                // get their normal touch handling, such as scrolling.
                false
            }
        root
            .findViewById<ConstraintLayout>(R.id.searchView)
            .setOnTouchListener(touchListener)
        root
            .findViewById<ReactiveRecyclerView>(R.id.contentScroller)
            .setOnTouchListener(touchListener)

        root
            .findViewById<EditText>(R.id.searchText)
            .addTextChangedListener(viewModel.searchTextWatcher)
        return root
    }

    private fun setupSectionViews() {
        val showsLayoutParams = getShowsLayoutParams()
        val videosLayoutParams = getSearchLayoutParams()

        val actionHandlerVideoSearch: (Video) -> Unit = { video ->
            findNavController().navigatePage(
                requireContext(),
                SearchFragmentDirections.actionSearchFragmentToPlaybackFragment(
                    video.guid,
                    PlaybackInitiator.SEARCH_PAGE,
                ),
                R.id.playbackFragment,
                video.deepLink,
            )
        }
        // This section is added to the adapter before the recommendations, so results appear above
        // them.
        searchSection =
            SearchListSection(videosLayoutParams, actionHandlerVideoSearch, viewModel, viewLifecycleOwner)

        val actionHandlerShows: (PromotedShow) -> Unit = { show ->
            findNavController().navigatePage(
                requireContext(),
                SearchFragmentDirections.actionSearchFragmentToShowDetailFragment(show.slug),
                R.id.showDetailFragment,
                show.deepLink,
            )
        }
        recommendationSection = RecommendationSection(showsLayoutParams, actionHandlerShows)

        contentScrollerAdapter =
            RecyclerSectionAdapter().apply {
                addSection(searchSection)
                addSection(recommendationSection)
            }

        contentScroller =
            root.findViewById<ReactiveRecyclerView>(R.id.contentScroller).apply {
                adapter = contentScrollerAdapter
            }

        // The cast expects the scroller to already carry a GridLayoutManager. Any other layout
        // manager throws ClassCastException here.
        this.gridLayoutManager = contentScroller.layoutManager as GridLayoutManager

        viewModel.promotedShows.observe(viewLifecycleOwner) { shows ->
            shows?.let {
                // The replacement starts at index 1 with a count of itemCount - 1, so position 0
                // of the section is kept. A null list leaves the section unchanged.
                recommendationSection.replace(1, recommendationSection.itemCount - 1, shows)
            }
        }

        // This local flag is captured by the observer below. The first emission after the view is
        // created keeps the current scroll, and later emissions scroll back to the top.
        var isViewJustCreated = true
        viewModel.searchResult.observe(viewLifecycleOwner) { searchResult ->
            if (searchResult?.videos != null) {
                val content =
                    when {
                        // With no videos, a blank query yields an empty section, for example
                        // before anything is typed. A query such as "abc" yields a single MESSAGE
                        // item instead.
                        searchResult.videos.isEmpty() -> {
                            if (searchResult.query.isNullOrBlank()) {
                                emptyList()
                            } else {
                                listOf(VideoListSection.DefaultItem.MESSAGE)
                            }
                        }

                        else -> {
                            searchResult.videos
                        }
                    }
                // A result whose video list is null skips this replacement entirely, so the
                // section keeps its previous content.
                searchSection.replaceContent(content)
                if (!isViewJustCreated) {
                    gridLayoutManager.scrollToPosition(0)
                }
            }
            // The flag is cleared even when the emission carried no video list, so the next result
            // that does carry one will scroll to the top.
            isViewJustCreated = false
        }
    }

    /**
     * The search_empty string is given as messageText for this section.
     */
    private fun getSearchLayoutParams(): VideoListSectionLayoutParams =
        VideoListSectionLayoutParams(
            messageText = requireContext().getString(R.string.search_empty),
        )

    private fun getShowsLayoutParams(): ShowsSectionLayoutParams =
        ShowsSectionLayoutParams(
            requireContext().getString(R.string.recommendation_header),
            10f,
        )

    override fun onPause() {
        super.onPause()
        // Hiding the keyboard here keeps it from staying open after the fragment stops being in
        // the foreground.
        hideKeyboard()
    }
}
