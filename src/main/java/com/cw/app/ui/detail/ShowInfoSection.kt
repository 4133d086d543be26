/*
 * Shows a show's header rows in a recycler list: a poster or trailer area, an optional
 * promoted-video banner and a metadata block. getViewOperator picks one of three view operators
 * for each item. The poster operator maps playback states to the visibility of the player, mute
 * and play buttons, and picks the image URL based on whether a trailer URL exists. The metadata
 * operator binds to ShowDetailViewModel. It toggles descriptionExpanded on click and recomputes
 * displayExpandButton after each layout of the description.
 */
package com.cw.app.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.databinding.ShowMetadataViewBinding
import com.cw.app.databinding.ShowPosterViewBinding
import com.cw.app.model.PromotedVideoInfo
import com.cw.app.model.ShowMetadata
import com.cw.app.service.UrlBuilder
import com.cw.app.support.isTextTruncated
import com.cw.app.ui.common.BasePlaybackViewOperator
import com.cw.app.ui.common.BasicRecyclerSection
import com.cw.app.ui.common.PlaybackViewOperator
import com.cw.app.ui.common.RecyclerSectionViewOperator
import com.cw.app.ui.common.bindImageFromUrl
import com.cw.app.ui.home.PlaybackView

/**
 * The view model and lifecycle owner are captured only by the metadata operator, which attaches
 * them to the data-binding layout.
 */
class ShowInfoSection(
    viewModel: ShowDetailViewModel,
    viewLifeCycleOwner: LifecycleOwner
) : BasicRecyclerSection<Any>() {

    /**
     * Marker items stand in for rows that have no model object; SHOW_POSTER is only the initial
     * placeholder, and SHOW_METADATA is always appended last.
     */
    private enum class Item {
        SHOW_POSTER,
        SHOW_METADATA
    }

    private abstract class ShowDetailPlaybackViewOperator : BasePlaybackViewOperator() {

        /**
         * PREPARING and ENDED look the same, with the play button visible. READY swaps in the
         * player and mute button, NOT_READY hides the playback parts, and any other state leaves
         * the views unchanged.
         */
        override fun setPlaybackState(view: View, state: PlaybackViewOperator.State) {
            when (state) {
                PlaybackViewOperator.State.NOT_READY -> hidePlaybackParts(view)

                PlaybackViewOperator.State.PREPARING -> {
                    getMuteButton(view).visibility = View.GONE
                    getPlaybackView(view).visibility = View.GONE
                    getPlayButton(view).visibility = View.VISIBLE
                }

                PlaybackViewOperator.State.READY -> {
                    getMuteButton(view).visibility = View.VISIBLE
                    getPlaybackView(view).visibility = View.VISIBLE
                    getPlayButton(view).visibility = View.GONE
                }

                PlaybackViewOperator.State.ENDED -> {
                    getMuteButton(view).visibility = View.GONE
                    getPlaybackView(view).visibility = View.GONE
                    getPlayButton(view).visibility = View.VISIBLE
                }

                else -> {}
            }
        }
    }

    private val showPosterViewOperator = object : ShowDetailPlaybackViewOperator() {

        override fun createView(parent: ViewGroup): View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.show_poster_view, parent, false)

        override fun getPlaybackView(view: View): PlaybackView =
            ShowPosterViewBinding.bind(view).playerView

        override fun getMuteButton(view: View): ImageButton =
            ShowPosterViewBinding.bind(view).muteButton

        override fun getPlayButton(view: View): ImageButton =
            ShowPosterViewBinding.bind(view).trailerPlayButton

        override fun bindView(view: View, position: Int) {
            val binding = ShowPosterViewBinding.bind(view)
            // This is null for the initial SHOW_POSTER marker, so that row inflates but binds
            // nothing until real data replaces it.
            val showMetaData = items[position] as? ShowMetadata

            if (showMetaData != null) {

                binding.run {
                    showDetailPoster.contentDescription = showMetaData.title

                    // hasVideoId comes from the same blank check as getPlaybackUrl, so the image
                    // choice and playback availability agree.
                    val hasVideoId: Boolean = getPlaybackUrl(position) != null
                    bindShowPosterImage(
                        showDetailPoster, view.resources.displayMetrics.widthPixels,
                        showMetaData.slug, hasVideoId
                    )
                }
            }
        }

        override fun getPlaybackUrl(position: Int): String? {
            val showMetaData = items[position] as? ShowMetadata

            // A null chain or a blank URL both yield null, which means no playback and the
            // thumbnail fallback.
            return showMetaData
                ?.featuredTrailer
                ?.trailerUrl
                ?.takeIf { it.isNotBlank() }
        }

        private fun bindShowPosterImage(
            imageView: ImageView,
            imageWidth: Int,
            slug: String,
            hasVideo: Boolean
        ) {
            // featured trailer thumbnail image
            // Use the show thumbnail as fallback if there is no featured trailer.
            bindImageFromUrl(
                imageView,
                if (hasVideo) {
                    UrlBuilder.createFeaturedTrailerImageUrl(slug, imageWidth)
                } else {
                    UrlBuilder.createShowThumbnailUrl(slug, imageWidth)
                }
            )
        }
    }

    private val promoBannerViewOperator = object :
        RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            return PromotedVideoBanner(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        }

        override fun bindView(view: View, position: Int) {
            (view as? PromotedVideoBanner)?.let { banner ->
                val promoted = items[position] as? PromotedVideoInfo
                // Items that are not PromotedVideoInfo leave the banner unbound.
                if (promoted != null) banner.bind(promoted)
            }
        }
    }

    private val showMetadataViewOperator: RecyclerSectionViewOperator =
        object : RecyclerSectionViewOperator {
            override fun createView(parent: ViewGroup): View {
                val binding = DataBindingUtil.inflate<ShowMetadataViewBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.show_metadata_view,
                    parent,
                    false
                )
                // Setting the lifecycle owner lets the layout's LiveData expressions update while
                // the view lifecycle is active.
                binding.viewModel = viewModel
                binding.lifecycleOwner = viewLifeCycleOwner

                val descriptionContent = binding.showDetailDescription
                binding.readMoreOrLessButton.setOnClickListener {
                    // An unset value counts as collapsed, so the first tap expands.
                    val currentExpandState = viewModel.descriptionExpanded.value ?: false
                    viewModel.descriptionExpanded.value = !currentExpandState
                }

                descriptionContent.addOnLayoutChangeListener(object :
                    View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // When expanded, the button stays if the text exceeds the collapsed line
                        // limit, so the user can collapse it again. When collapsed, it shows only
                        // if the text is actually truncated. Short descriptions therefore never
                        // get the button.
                        val currentExpandState = viewModel.descriptionExpanded.value ?: false
                        viewModel.displayExpandButton.value = if (currentExpandState) {
                            descriptionContent.lineCount > SHOW_DESCRIPTION_COLLAPSED_LINE_NUMBER
                        } else {
                            isTextTruncated(descriptionContent)
                        }
                    }
                })
                return binding.root
            }

            override fun bindView(view: View, position: Int) {
                // Recycled views re-attach the view model; a view without a binding is skipped.
                DataBindingUtil.getBinding<ShowMetadataViewBinding>(view)?.let { binding ->
                    binding.viewModel = viewModel
                }
            }
        }

    init {
        add(Item.SHOW_POSTER)
    }

    override fun getViewOperator(position: Int): RecyclerSectionViewOperator {
        // Only SHOW_METADATA has its own operator. PromotedVideoInfo goes to the banner, and
        // everything else, including ShowMetadata and the SHOW_POSTER marker, uses the poster
        // operator.
        return when (items[position]) {
            Item.SHOW_METADATA -> showMetadataViewOperator

            else -> {
                if (items[position] is PromotedVideoInfo) {
                    promoBannerViewOperator
                } else {
                    showPosterViewOperator
                }
            }
        }
    }

    fun setShowInfoData(value: List<Any>) {
        // The range starts at 0 and spans the current itemCount, with the metadata marker
        // appended. For example, [metadata, promo] becomes [metadata, promo, SHOW_METADATA].
        replace(0, itemCount, value + Item.SHOW_METADATA)
    }
}
