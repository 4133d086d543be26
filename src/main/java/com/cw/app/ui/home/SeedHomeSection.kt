/*
 * Renders the mixed home list built by SeedHomeViewModel. getViewOperator matches each item's type
 * to an operator that inflates and binds its row. Show groups become nested horizontal shelves,
 * each with its own adapter and ShowGroupSection. Headers render either plain text or list/grid
 * toggle buttons, and single Show items render as text rows. A BillboardItem becomes the
 * full-width billboard at position 0 and a trailer card anywhere else. Both playback operators
 * extend SeedHomePlaybackViewOperator, which shows and hides the play button, mute button and
 * playback view as the playback state changes.
 */
package com.cw.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.cw.app.R
import com.cw.app.databinding.HomeBillboardViewBinding
import com.cw.app.databinding.HomeGroupHeaderViewBinding
import com.cw.app.databinding.HomeGroupHeaderWithButtonsViewBinding
import com.cw.app.databinding.HomeShowTextItemViewBinding
import com.cw.app.databinding.HomeTrailerViewBinding
import com.cw.app.model.BillboardItem
import com.cw.app.model.Show
import com.cw.app.model.ShowGroup
import com.cw.app.service.UrlBuilder
import com.cw.app.support.DisplayMetricsUtils
import com.cw.app.ui.common.BasePlaybackViewOperator
import com.cw.app.ui.common.BasicRecyclerSection
import com.cw.app.ui.common.PlaybackViewOperator
import com.cw.app.ui.common.ReactiveRecyclerView
import com.cw.app.ui.common.RecyclerSectionAdapter
import com.cw.app.ui.common.RecyclerSectionViewOperator
import com.cw.app.ui.common.bindImageFromUrl
import com.cw.app.ui.common.setVisibleGone

/**
 * With video, the image URL comes from the show slug; otherwise it comes from the promo image id.
 * With neither, this call binds no image and leaves the view's content as it was.
 */
private fun bindBillboardImage(imageView: ImageView, imageWidth: Int, billboardItem: BillboardItem, hasVideo: Boolean) {
    val imageSource =
        if (hasVideo)
            UrlBuilder.createFeaturedTrailerImageUrl(billboardItem.showSlug, imageWidth)
        else
            billboardItem.imageId?.let { imageId ->
                UrlBuilder.createPromoImageUrl(imageId, imageWidth, true)
            }
    imageSource?.let {
        bindImageFromUrl(imageView, imageSource)
    }
    billboardItem.showTitle?.let { showTitle -> imageView.contentDescription = showTitle }
}

/**
 * A section rendering the home items: billboard, show groups, group headers, show text items and trailers.
 */
class SeedHomeSection(
    isLargeDevice: Boolean,
    onShowClick: (Show) -> Any,
    onSwitchViewButtonClick: () -> Unit,
    private val onBillboardClick: (BillboardItem) -> Any,
    viewModel: SeedHomeViewModel,
    lifecycleOwner: LifecycleOwner
) : BasicRecyclerSection<Any>() {

    /**
     * Large devices play the promo video and others play the featured trailer. A null result,
     * whether from a missing URL or a non-BillboardItem, also makes bindView pick the promo image
     * instead of the trailer image.
     */
    private val billboardViewOperator = object : SeedHomePlaybackViewOperator() {
        override fun getPlaybackUrl(position: Int): String? {
            return (items[position] as? BillboardItem)?.let {
                if (isLargeDevice) {
                    it.promoVideoUrl
                } else {
                    it.featuredTrailer?.trailerUrl
                }
            }
        }

        // Each lookup binds the view again to reach the child; setPlaybackState below uses these
        // to toggle the playback parts.
        override fun getPlaybackView(view: View) = HomeBillboardViewBinding.bind(view).billboardPlayback

        override fun getMuteButton(view: View) = HomeBillboardViewBinding.bind(view).billboardMuteButton

        override fun getPlayButton(view: View) = HomeBillboardViewBinding.bind(view).billboardPlayButton

        override fun createView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.home_billboard_view, parent, false)
        }

        override fun bindView(view: View, position: Int) {
            val v = HomeBillboardViewBinding.bind(view)
            val image = v.billboardImage
            val item = items[position] as? BillboardItem

            item?.let {
                it.title?.let {t->
                    v.billboardTitle.text = t
                }

                // The billboard spans the screen, so the image is requested at the full screen
                // width in pixels.
                val imageSize = view.resources.displayMetrics.widthPixels

                // hasVideo uses the same device rule as getPlaybackUrl, so the image source
                // matches what will play.
                bindBillboardImage(image, imageSize, it, getPlaybackUrl(position) != null)

                image.contentDescription = it.getContentDescription(view.context)

                // The listener captures this item, and rebinding a recycled view replaces it.
                v.root.setOnClickListener { _ -> onBillboardClick(it) }
            }

            // The base playback binding runs after the item content, and it runs even when the
            // item is not a BillboardItem.
            super.bindView(view, position)
        }
    }

    /**
     * Each shelf is a nested ReactiveRecyclerView, built once per view with its own adapter
     * holding a single ShowGroupSection; binding only swaps that section's shows.
     */
    private val showGroupViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            val context = parent.context
            val resources = context.resources

            val shelf = ReactiveRecyclerView(context).also { shelf ->
                shelf.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                val sidePadding = resources.getDimensionPixelOffset(R.dimen.home_content_padding)

                // Only the bottom gets extra padding: 10dp converted to pixels.
                shelf.setPaddingRelative(sidePadding, 0, sidePadding, DisplayMetricsUtils.convertDpToPixel(context, 10f))
            }

            val shelfAdapter = RecyclerSectionAdapter(ReactiveRecyclerView.LayoutMode.HORIZONTAL_LIST)

            val childSection = ShowGroupSection(ReactiveRecyclerView.LayoutMode.HORIZONTAL_LIST, onShowClick)
            // The group's right padding is set to one show-preview width.
            childSection.setGroupPaddingRight(resources.getDimensionPixelSize(R.dimen.home_show_preview_width))
            shelfAdapter.addSection(childSection)

            shelf.adapter = shelfAdapter

            return shelf
        }

        override fun bindView(view: View, position: Int) {
            // This is a hard cast, but getViewOperator hands out this operator only for ShowGroup
            // items.
            val showGroup = items[position] as ShowGroup

            // Relies on section 0 being the ShowGroupSection added in createView; if either cast
            // fails, binding does nothing.
            val shelfAdapter = (view as? ReactiveRecyclerView)?.adapter as? RecyclerSectionAdapter
            val childSection = shelfAdapter?.getSection(0) as? ShowGroupSection
            // Replaces the whole current range, so a recycled shelf drops the previous group's
            // shows even when the counts differ.
            childSection?.replace(0, childSection.itemCount, showGroup.shows)
        }
    }

    private val groupHeaderViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.home_group_header_view, parent, false)
        }

        override fun bindView(view: View, position: Int) {
            val viewBinding = HomeGroupHeaderViewBinding.bind(view)
            val item = items[position] as GroupHeaderItem

            // A formatResId of 0 means the text is shown as is. Otherwise the text fills the
            // format string, as with a promo title in the home_watch_trailer string.
            val text = if (item.formatResId == 0) item.text else view.resources.getString(item.formatResId, item.text)

            viewBinding.title.text = text
        }
    }

    private val groupHeaderWithButtonsViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.home_group_header_with_buttons_view, parent, false)
        }

        override fun bindView(view: View, position: Int) {
            val viewBinding = HomeGroupHeaderWithButtonsViewBinding.bind(view)
            val item = items[position] as GroupHeaderWithButtonsItem

            viewBinding.title.text = item.text
            val listButton = viewBinding.listButton
            val gridButton = viewBinding.gridButton

            // The selected icon marks the current mode: in grid view, grid is selected and list is
            // unselected, and the reverse in list view.
            val listImageResource = if (item.isGridView) R.drawable.ic_show_list_btn_unselected else R.drawable.ic_show_list_btn_selected
            val gridImageResource = if (item.isGridView) R.drawable.ic_show_grid_btn_selected else R.drawable.ic_show_grid_btn_unselected

            listButton.setImageResource(listImageResource)
            gridButton.setImageResource(gridImageResource)

            // Only the button for the other mode is clickable, so tapping the active mode does
            // nothing; the listener clears when the view is rebound.
            if (item.isGridView) {
                listButton.setOnClickListener { onSwitchViewButtonClick() }
                gridButton.setOnClickListener(null)
            } else {
                listButton.setOnClickListener(null)
                gridButton.setOnClickListener { onSwitchViewButtonClick() }
            }
        }
    }


    private val showTextItemViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.home_show_text_item_view, parent, false)
        }

        override fun bindView(view: View, position: Int) {
            val v = HomeShowTextItemViewBinding.bind(view)
            val show = items[position] as Show
            v.showItemTitle.apply {
                text = show.title
                setOnClickListener { onShowClick(show) }
            }
            // itemCount covers the whole section, so only a Show that is the section's last item
            // loses its divider, as the final A-Z show does in list view.
            setVisibleGone(v.showItemLine, position != (itemCount - 1))
        }
    }

    /**
     * Unlike the billboard, trailers always use the featured trailer URL, whatever the device
     * size.
     */
    private val trailerViewOperator = object : SeedHomePlaybackViewOperator() {
        override fun getPlaybackUrl(position: Int): String? {
            return (items[position] as? BillboardItem)?.let { it.featuredTrailer?.trailerUrl
            }
        }
        

        override fun getPlaybackView(view: View) = HomeTrailerViewBinding.bind(view).trailerPlayback

        override fun getMuteButton(view: View) = HomeTrailerViewBinding.bind(view).trailerMuteButton

        override fun getPlayButton(view: View) = HomeTrailerViewBinding.bind(view).trailerPlayButton

        override fun createView(parent: ViewGroup): View {
            val inflatedView = HomeTrailerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            with (inflatedView) {
                // Every created trailer view adds its own observer, tied to lifecycleOwner, so its
                // description visibility follows the view model for as long as that owner is
                // active.
                viewModel.showTrailerDescription.observe(lifecycleOwner, Observer {
                    trailerDescription.visibility = if (it) View.VISIBLE else View.GONE
                })
            }
            return inflatedView.root
        }

        override fun bindView(view: View, position: Int) {
            (items[position] as? BillboardItem)?.let {
                // Trailers use a fixed maximum width dimension rather than the screen width.
                val imageSize = view.resources.getDimensionPixelSize(R.dimen.home_trailer_image_max_width)
                val v = HomeTrailerViewBinding.bind(view)
                bindBillboardImage(v.trailerImage, imageSize, it, getPlaybackUrl(position) != null)

                v.trailerImage.contentDescription = it.getContentDescription(view.context)

                v.trailerDescription.text = it.description

                v.root.setOnClickListener { _ -> onBillboardClick(it) }
            }

            super.bindView(view, position)
        }
    }

    /**
     * Any type not listed falls to the else branch, so a BillboardItem at position 0 gets the
     * billboard and anywhere else gets a trailer. When there are no promos, position 0 holds a
     * header and the billboard is unused.
     */
    override fun getViewOperator(position: Int): RecyclerSectionViewOperator {
        return when (items[position]) {
            is ShowGroup -> showGroupViewOperator
            is GroupHeaderItem -> groupHeaderViewOperator
            is GroupHeaderWithButtonsItem -> groupHeaderWithButtonsViewOperator
            is Show -> showTextItemViewOperator
            else -> {
                if (position == 0) billboardViewOperator else trailerViewOperator
            }
        }
    }

    /**
     * NOT_READY hides the parts through the base class, and PREPARING hides only the play button,
     * leaving mute and playback untouched. READY reveals mute and playback, while ENDED hides them
     * and brings the play button back.
     */
    abstract class SeedHomePlaybackViewOperator : BasePlaybackViewOperator() {
        override fun setPlaybackState(view: View, state: PlaybackViewOperator.State) {
            when (state) {
                PlaybackViewOperator.State.NOT_READY -> {
                    hidePlaybackParts(view)
                }
                PlaybackViewOperator.State.PREPARING -> {
                    getPlayButton(view).visibility = View.GONE
                }
                PlaybackViewOperator.State.READY -> {
                    getMuteButton(view).visibility = View.VISIBLE
                    getPlaybackView(view).visibility = View.VISIBLE
                }
                PlaybackViewOperator.State.ENDED -> {
                    getMuteButton(view).visibility = View.GONE
                    getPlaybackView(view).visibility = View.GONE
                    getPlayButton(view).visibility = View.VISIBLE
                }
            }
        }
    }

}
