/*
 * Describes one block of items in a combined list: it reports its count, gives a view operator per
 * position, and notifies callbacks of changes.
 */
package com.cw.app.ui.common

import android.content.Context

public interface RecyclerSection {
    public val itemCount: Int

    public fun getViewOperator(position: Int): RecyclerSectionViewOperator
    public fun addCallback(callback: RecyclerSectionCallback)
    public fun removeCallback(callback: RecyclerSectionCallback)

    public fun calculateSpanCount(context: Context, containerWidth: Int): Int = 1
    public fun setSpanCount(context: Context, containerWidth: Int, spanCount: Int) {}
}
