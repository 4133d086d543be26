/*
 * Holds the grid geometry for a recycler section: how many columns fit, plus the cell and item
 * sizes derived from the available width and dimension resources. calculateSpanCount proposes a
 * column count. setSpanCount then stores it, recomputes the widths and height, and calls
 * notifyItemsChanged. Subclasses read the stored values through the getters.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.TypedValue
import com.cw.app.R

abstract class GridSection : BasicRecyclerSection<Any>() {
    private var spanCount = 0
    private var groupPadding = 0
    private var itemPadding = 0
    private var cellWidth: Int = 0
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    /**
     * Extra right-side margin; it widens the right margin only when it is larger than the group
     * padding.
     */
    private var groupPaddingRight = 0

    protected fun getSpanCount(): Int = spanCount

    protected fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    protected fun getGroupPadding(): Int = groupPadding

    protected fun setGroupPadding(groupPadding: Int) {
        this.groupPadding = groupPadding
    }

    protected fun getItemPadding(): Int = itemPadding

    protected fun setItemPadding(itemPadding: Int) {
        this.itemPadding = itemPadding
    }

    protected fun getCellWidth(): Int = cellWidth

    protected fun setCellWidth(value: Int) {
        cellWidth = value
    }

    fun getItemWidth(): Int = itemWidth

    protected fun setItemWidth(value: Int) {
        itemWidth = value
    }

    fun getItemHeight(): Int = itemHeight

    protected fun setItemHeight(value: Int) {
        itemHeight = value
    }

    fun setGroupPaddingRight(groupPaddingRight: Int) {
        this.groupPaddingRight = groupPaddingRight
    }

    override fun calculateSpanCount(context: Context, availableWidth: Int) : Int {
        val resources = context.resources
        val itemMinWidth = resources.getDimensionPixelSize(R.dimen.show_item_min_width)
        val groupPadding = resources.getDimensionPixelOffset(R.dimen.show_group_padding)
        val itemPadding = 2 * resources.getDimensionPixelOffset(R.dimen.show_item_padding)
        // n columns fit when n minimum-width items, n - 1 double-padding gaps and two group
        // margins fit. For example, width 1080, minimum 300, group padding 16 and item padding 8
        // per side give (1080 + 16 - 32) / 316 = 3.
        return (availableWidth + itemPadding - 2 * groupPadding) / (itemMinWidth + itemPadding)
    }

    override fun setSpanCount(context: Context, availableWidth: Int, spanCount: Int) {
        this.spanCount = spanCount

        val resources = context.resources
        groupPadding = resources.getDimensionPixelOffset(R.dimen.show_group_padding)

        itemPadding = resources.getDimensionPixelOffset(R.dimen.show_item_padding)

        val cellWidth = availableWidth / spanCount
        // The width left after the left margin, the wider right margin and n - 1 double-padding
        // gaps is shared by n columns. For example, 1080 with margins 16 and 16, padding 8 and n =
        // 3 gives (1080 - 32 - 32) / 3 = 338, while cellWidth is 360. spanCount must be nonzero.
        val itemWidth = (availableWidth - groupPadding - Math.max(groupPadding, groupPaddingRight) - itemPadding * 2 * (spanCount - 1)) / spanCount

        val itemAspectRatio = TypedValue()
        resources.getValue(R.dimen.show_item_aspect_ratio, itemAspectRatio, true)
        val itemHeight = (itemWidth * itemAspectRatio.float).toInt()

        this.itemWidth = itemWidth
        this.itemHeight = itemHeight
        this.cellWidth = cellWidth

        notifyItemsChanged()
    }

}
