/*
 * ViewPager whose swipe paging can be switched off at runtime. When it is off, the pager neither
 * intercepts nor consumes touches.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class SwipeConfigurableViewPager @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var swipeable = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeable) {
            val handled = super.onTouchEvent(event)
            // Calls performClick when the finger lifts, so click and accessibility handling stay
            // in step with the overridden onTouchEvent.
            if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            handled
        } else false
    }

    override fun performClick() = if (swipeable) super.performClick() else false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeable) super.onInterceptTouchEvent(event) else false
    }

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }
}
