/*
 * Wraps a section's RecyclerSectionViewOperator. Global adapter positions are turned into local
 * positions through the SectionState before each call is delegated, while createView and
 * onViewRecycled pass through unchanged because they take no position.
 */
package com.cw.app.ui.common

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

internal class SectionViewOperator(
        val state: SectionState,
        private val operator: RecyclerSectionViewOperator
) {
    fun getSpanSize(position: Int) = operator.getSpanSize(state.getLocalPosition(position))
    fun createView(parent: ViewGroup) = operator.createView(parent)
    fun bindView(view: View, position: Int) = operator.bindView(view, state.getLocalPosition(position))
    fun onViewRecycled(view: View) = operator.onViewRecycled(view)
    fun isDeletable(position: Int) = operator.isDeletable(state.getLocalPosition(position))
    fun adjustMargins(outRect: Rect, view: View, position: Int) =
            operator.adjustMargins(outRect, view, state.getLocalPosition(position))
}
