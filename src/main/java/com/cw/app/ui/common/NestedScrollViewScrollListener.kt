/*
 * Adapts a NestedScrollView to the ScrollListener base. attach installs one stored listener that
 * forwards every scroll change to notifyListener, and detach clears it.
 */
package com.cw.app.ui.common

import androidx.core.widget.NestedScrollView

internal class NestedScrollViewScrollListener(
    val view: NestedScrollView,
    listener: ((Int, Int, Int, Int) -> Unit)
) : ScrollListener(listener) {

    private val scrollListener =
        NestedScrollView.OnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            notifyListener(scrollX, scrollY, oldScrollX, oldScrollY)
        }

    override val currentScrollX: Int
        get() = view.scrollX

    override val currentScrollY: Int
        get() = view.scrollY

    override fun attach() {
        view.setOnScrollChangeListener(scrollListener)
    }

    override fun detach() {
        // The cast selects the NestedScrollView overload, since View has its own
        // setOnScrollChangeListener with a different listener type.
        view.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }
}
