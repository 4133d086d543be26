/*
 * A GridSection of Show items, all rendered by one operator as thumbnails sized to the section's
 * item size; a click passes the show to onShowSelected. The layout mode given at construction
 * fixes which margin rule decorates the items: rows of a grid, or a horizontal list with gaps only
 * between neighbours.
 */
package com.cw.app.ui.home

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cw.app.R
import com.cw.app.model.Show
import com.cw.app.ui.common.GridSection
import com.cw.app.ui.common.ReactiveRecyclerView.LayoutMode
import com.cw.app.ui.common.RecyclerSectionViewOperator
import com.cw.app.ui.common.bindImageFromUrl
import com.cw.app.service.UrlBuilder
import kotlinx.android.synthetic.main.show_item_view.view.showImage

open class ShowGroupSection(
    layoutMode: LayoutMode = LayoutMode.GRID,
    private val onShowSelected: (show: Show) -> Any
) : GridSection() {

    /**
     * The rule is chosen once at construction, and this when must cover every LayoutMode value.
     */
    private val marginsAdjuster: (Rect, View, Int) -> Unit =
        when (layoutMode) {
            LayoutMode.GRID -> ::adjustMarginsForGrid
            LayoutMode.HORIZONTAL_LIST -> ::adjustMarginsForHorizontalList
        }

    private val showViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.show_item_view, parent, false)
        }

        override fun bindView(view: View, position: Int) {
            val show = items[position] as Show
            val image = view.showImage
            // Layout params are reassigned only when the size actually differs, because assigning
            // them requests a layout.
            if (getItemWidth() > 0 || getItemHeight() > 0) {
                val layoutParams = image.layoutParams
                if (layoutParams.width != getItemWidth() || layoutParams.height != getItemHeight()) {
                    layoutParams.width = getItemWidth()
                    layoutParams.height = getItemHeight()
                    image.layoutParams = layoutParams
                }
            }
            // The thumbnail URL is built for the item width, so no image is requested until a
            // positive width is known.
            if (getItemWidth() > 0) {
                val showThumbnailImageSource = UrlBuilder.createShowThumbnailUrl(show.slug, getItemWidth())
                bindImageFromUrl(image, showThumbnailImageSource)
            }
            image.contentDescription = show.getContentDescription(view.context)
            view.setOnClickListener { onShowSelected(show) }
        }

        override fun adjustMargins(outRect: Rect, view: View, position: Int) {
            marginsAdjuster(outRect, view, position)
        }
    }

    override fun getViewOperator(position: Int): RecyclerSectionViewOperator {
        return showViewOperator
    }

    // Position 0 is skipped; the remaining items are laid out in rows of spanCount
    private fun adjustMarginsForGrid(outRect: Rect, view: View, position: Int) {
        if (position > 0 && getSpanCount() > 0) {
            val i = position - 1
            if (i / getSpanCount() > 0) {
                outRect.top = getItemPadding()
            }
            outRect.bottom = getItemPadding()
            val column = i % getSpanCount()
            // Example: with item padding 8, cell width 100, item width 90 and group padding 16,
            // column 2 gets a left inset of 16 + 2 * (16 - 10) = 28.
            outRect.left = getGroupPadding() + column * (2 * getItemPadding() - (getCellWidth() - getItemWidth()))
        }
    }

    private fun adjustMarginsForHorizontalList(outRect: Rect, view: View, position: Int) {
        // Each inset is skipped at the outer edges, so the first item has no left inset and the
        // last has no right one, while neighbours sit two paddings apart.
        if (position > 0) {
            outRect.left = getItemPadding()
        }
        if (position + 1 < itemCount) {
            outRect.right = getItemPadding()
        }
    }
}
