/*
 * Hides the shared header bar once a page's main content scrolls past half the header height. From
 * onStart to onStop it wraps mainContentView in a ScrollListener chosen by view type, starts it,
 * and on stop stops and drops it. Scroll offsets flow into onMainContentScrolled, which updates
 * appViewModel only when visibility actually flips.
 */
package com.cw.app.ui.common

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.support.singleThreadLazy

abstract class PageFragment(
    private val hideTopBarOnMainScroll: Boolean = false
) : StateFragment() {

    private var _mainScrollListener: ScrollListener? = null

    /**
     * Half the header height in pixels; a 200 px header gives 100, so the bar stays visible while
     * scrollY is below 100.
     */
    private val hideScrollThreshold by singleThreadLazy {
        resources.getDimensionPixelSize(R.dimen.header_height) / 2
    }

    protected open val mainContentView: View?
        get() = view

    override fun onStart() {
        super.onStart()
        configureMainScrollListener()
    }

    override fun onStop() {
        stopMainScrollListener()
        super.onStop()
    }

    private fun onMainContentScrolled(
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (!hideTopBarOnMainScroll) {
            return
        }
        val visible = scrollY < hideScrollThreshold
        // Comparing first avoids pushing the same value on every scroll event.
        if (appViewModel.headerBarVisible.value != visible) {
            appViewModel.setHeaderBarVisible(visible)
        }
    }

    private fun needMainScrollListener() = hideTopBarOnMainScroll

    private fun configureMainScrollListener() {
        if (needMainScrollListener()) {
            // createScrollListener stores any new listener. It returns null for views that are
            // neither NestedScrollView nor RecyclerView, so nothing starts.
            val listener = _mainScrollListener ?: createScrollListener(mainContentView)
            listener?.start()
        }
    }

    private fun stopMainScrollListener() {
        _mainScrollListener?.stop()
        // Cleared so the next onStart builds a listener for whatever content view exists then.
        _mainScrollListener = null
    }

    private fun createScrollListener(view: View?): ScrollListener? {
        val listener = when (view) {
            is NestedScrollView -> NestedScrollViewScrollListener(view, ::onMainContentScrolled)
            is RecyclerView -> RecyclerViewScrollListener(view, ::onMainContentScrolled)
            else -> null
        }
        if (listener != null) {
            _mainScrollListener = listener
        }
        return listener
    }
}
