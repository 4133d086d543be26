/*
 * Creates, binds and lays out one kind of row; by default a row takes one span, gets no extra
 * margins, does nothing on recycle, and cannot be deleted.
 */
package com.cw.app.ui.common

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

public interface RecyclerSectionViewOperator {
    public fun createView(parent: ViewGroup): View
    public fun bindView(view: View, position: Int): Unit
    public fun onViewRecycled(view: View): Unit = Unit

    public fun getSpanSize(position: Int): Int = 1

    public fun adjustMargins(outRect: Rect, view: View, position: Int) : Unit = Unit

    public fun isDeletable(position: Int): Boolean = false
}
