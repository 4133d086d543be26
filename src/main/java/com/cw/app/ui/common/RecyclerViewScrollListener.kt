package com.cw.app.ui.common

import androidx.recyclerview.widget.RecyclerView

/**
 * The position reported as new is the offset read in the callback, and that offset minus this
 * callback's delta is reported as the old one.
 */
internal class RecyclerViewScrollListener(
        val view: RecyclerView, listener: (Int, Int, Int, Int) -> Unit
) : ScrollListener(listener) {

    override val currentScrollX: Int
        get() = view.computeHorizontalScrollOffset()
    override val currentScrollY: Int
        get() = view.computeVerticalScrollOffset()

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val scrollX = currentScrollX
            val scrollY = currentScrollY
            val oldScrollX = scrollX - dx
            val oldScrollY = scrollY - dy

            notifyListener(scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    /**
     * Called only through start() and stop(), and both use the same listener instance.
     */
    override fun attach() = view.addOnScrollListener(scrollListener)

    override fun detach() = view.removeOnScrollListener(scrollListener)
}
