/*
 * A RecyclerView that configures itself from a LayoutAdapter. Setting the adapter picks a grid or
 * horizontal linear layout manager, and width changes recompute the grid span count. Size changes
 * reach the adapter through NotifyLayoutAdapterTask, posted on the view's handler so several
 * changes before it runs collapse into one. The adapter can also force a recompute through
 * Callback.invalidateSpan. Item margins come from the adapter via an item decoration.
 */
package com.cw.app.ui.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class ReactiveRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var layoutAdapter: LayoutAdapter? = null
    private val notifyLayoutAdapterTask = NotifyLayoutAdapterTask()

    init {
        clipToPadding = false
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                val position = parent.getChildAdapterPosition(view)
                // getChildAdapterPosition can yield NO_POSITION (-1) for views being removed, and
                // that value is passed on unchanged.
                layoutAdapter?.adjustMargins(outRect, view, position)
            }
        })
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering from the previous adapter stops its invalidations from reaching this view
        // after a swap.
        layoutAdapter?.removeCallback(notifyLayoutAdapterTask)
        layoutAdapter = adapter as? LayoutAdapter
        layoutAdapter?.apply {
            addCallback(notifyLayoutAdapterTask)
            notifyLayoutAdapterTask.invalidateSpan()
        }
        // A non-LayoutAdapter, or one reporting a null mode, leaves layoutManager null.
        val layoutMode = layoutAdapter?.layoutMode
        layoutManager = layoutMode?.let {
            when (it) {
                LayoutMode.GRID -> {
                    // Starts with one span; notifyLayoutAdapter sets the real count once a width
                    // is known.
                    val gridLM = GridLayoutManager(context, 1)
                    gridLM.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // Without a LayoutAdapter each item takes the full row.
                            return layoutAdapter?.getSpanSize(position) ?: gridLM.spanCount
                        }
                    }
                    gridLM
                }
                LayoutMode.HORIZONTAL_LIST -> LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
        }
        super.setAdapter(adapter)
    }

    private fun notifyLayoutAdapter(
        newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int
    ) {
        // Only width counts: 1080→1080 with a new height does nothing, while 0→1080 recalculates.
        // A zero width is skipped.
        if (newWidth != oldWidth && newWidth > 0) {
            layoutAdapter?.apply {
                // Clamped to 1 because GridLayoutManager rejects a span count below 1.
                val spanCount = max(calculateSpanCount(context, newWidth), 1)
                (layoutManager as? GridLayoutManager)?.spanCount = spanCount
                setSpanCount(context, newWidth, spanCount)
                disableItemAnimatorTemporarily()
            }
        }
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        notifyLayoutAdapterTask.scheduleLayout(newWidth, newHeight)
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
    }

    private fun disableItemAnimatorTemporarily() {
        // The animator is off until the next handler message, so items moving into new spans are
        // not animated. Without a handler nothing changes.
        val itemAnimator = itemAnimator ?: return
        val handler = handler ?: return
        this.itemAnimator = null
        handler.post {
            this.itemAnimator = itemAnimator
        }
    }

    private inner class NotifyLayoutAdapterTask : Runnable, LayoutAdapter.Callback {
        private var newWidth = 0
        private var newHeight = 0
        private var oldWidth = 0
        private var oldHeight = 0

        fun scheduleLayout(width: Int, height: Int) {
            val handler = handler ?: return
            // Dropping the pending post means only the latest size is used; 500 then 800 before
            // the run yields one run with 800.
            handler.removeCallbacks(this)
            newWidth = width
            newHeight = height
            handler.post(this)
        }

        override fun run() {
            notifyLayoutAdapter(newWidth, newHeight, oldWidth, oldHeight)
            // Recorded after notifying, so the next run compares against the width last processed.
            oldWidth = newWidth
            oldHeight = newHeight
        }

        override fun invalidateSpan() {
            // Zeroing the old size makes the next run treat the current width as a change, even
            // when the view size is unchanged.
            oldWidth = 0
            oldHeight = 0
            scheduleLayout(newWidth, newHeight)
        }
    }

    enum class LayoutMode {
        GRID, HORIZONTAL_LIST,
    }

    interface LayoutAdapter {
        /**
         * Return current [LayoutMode] of the data set represented by this Adapter, or null if not
         * ready.
         */
        val layoutMode: LayoutMode?

        fun addCallback(callback: Callback)

        fun removeCallback(callback: Callback)

        /**
         * Calculates the supposed span count for [availableWidth], used to configure the span
         * count of [LayoutManager]. The actual span count is at least 1.
         */
        fun calculateSpanCount(context: Context, availableWidth: Int): Int

        /**
         * Sets the span count for all grid items.
         */
        fun setSpanCount(context: Context, availableWidth: Int, spanCount: Int)

        fun getSpanSize(position: Int): Int

        fun adjustMargins(outRect: Rect, view: View, position: Int)

        interface Callback {
            fun invalidateSpan()
        }
    }
}
