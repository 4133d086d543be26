/*
 * Shows a header cell followed by a grid of promoted shows, inside a section-based recycler list.
 * The header marker is added in init, which runs after both operators are built, so it becomes the
 * first item. getViewOperator sends that marker to the header operator and every other item to the
 * show operator. Item sizes, paddings and the span count come from the inherited GridSection
 * getters, and clicks on a show go to the supplied listener.
 */
package com.cw.app.ui.common

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cw.app.R
import com.cw.app.model.PromotedShow
import com.cw.app.service.UrlBuilder

public class RecommendationSection (private var layoutParams: ShowsSectionLayoutParams, internal val onClickListener: (PromotedShow) -> Unit) : GridSection() {
    public enum class DefaultItem {
        HEADER
    }
    /**
     * Items are compared against the marker only, so any item that is not HEADER gets the show
     * operator, even if it is not a PromotedShow.
     */
    override fun getViewOperator(position: Int): RecyclerSectionViewOperator =
        if (items[position] == DefaultItem.HEADER) headerViewOperator else showViewOperator

    private val headerViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View {
            val root = LayoutInflater.from(parent.context).
            inflate(R.layout.section_header_view, parent, false)
            val text = layoutParams.headerText
            root.findViewById<TextView>(R.id.headerText).text = text
            // The header text view is hidden when the configured text has no characters.
            setVisibleGone(root.findViewById<TextView>(R.id.headerText), text.isNotEmpty())
            // marginTop is in dp and applyDimension turns it into pixels; for example, 16 at a
            // density of 2.0 gives a 32-pixel top margin. Values of zero or below keep the
            // layout's own margin.
            if (layoutParams.marginTop > 0) {
                (root.findViewById<TextView>(R.id.headerText).layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        layoutParams.marginTop.toFloat(), root.resources.displayMetrics
                    ).toInt(), 0, 0
                )
            }
            return root
        }

        override fun bindView(view: View, position: Int) {
        }

        // The header spans the full row, so it always sits on a line of its own.
        override fun getSpanSize(position: Int): Int = getSpanCount()
    }

    private val showViewOperator = object : RecyclerSectionViewOperator {
        override fun createView(parent: ViewGroup): View = LayoutInflater.from(parent.context).
            inflate(R.layout.show_item_view, parent, false)

        override fun bindView(view: View, position: Int) {
            val item = items[position]
            val imageView = view.findViewById<ImageView>(R.id.showImage)
            if (item is PromotedShow) {
                if (getItemWidth() > 0 || getItemHeight() > 0) {
                    imageView.layoutParams.also {
                        // The params are written back only when the size differs, so rebinding a
                        // recycled view of the right size requests no layout.
                        if (it.width != getItemWidth() || it.height != getItemHeight()) {
                            it.width = getItemWidth()
                            it.height = getItemHeight()
                            imageView.layoutParams = it
                        }
                    }
                }
                // The thumbnail URL is sized to the item width, so no image is requested until
                // that width is positive.
                if (getItemWidth() > 0) {
                    bindImageFromUrl(imageView, UrlBuilder.createShowThumbnailUrl(
                        item.slug, getItemWidth()))
                }
                imageView.contentDescription = item.getContentDescription(view.context)
                view.setOnClickListener {
                    onClickListener.invoke(item)
                }
            }
        }

        override fun adjustMargins(outRect: Rect, view: View, position: Int) {
            // Position 0 is the header, so shows start at position 1.
            if (position > 0 && getSpanCount() > 0) {
                val itemIndex = position - 1

                // Every row after the first gets top padding; with 3 columns, index 3 falls in row
                // 1.
                if (itemIndex / getSpanCount() > 0) {
                    outRect.top = getItemPadding()
                }
                outRect.bottom = getItemPadding()

                val column = itemIndex % getSpanCount()
                // Example: group padding 16, item padding 8, cell width 120 and item width 110
                // give column 2 a left offset of 16 + (16 - 10) * 2 = 28.
                outRect.left = getGroupPadding() + (getItemPadding() * 2 - (getCellWidth() - getItemWidth())) * column
            }
        }
    }

    init {
        add(DefaultItem.HEADER)
    }
}
