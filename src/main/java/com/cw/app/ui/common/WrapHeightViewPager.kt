/*
 * Makes a ViewPager take the height of its tallest child instead of the height its parent offers.
 * Every child is measured first with an unbounded height. The largest result then becomes an exact
 * height spec for the normal ViewPager measure pass.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapHeightViewPager constructor(context: Context, attributeSet: AttributeSet? = null) :
    ViewPager(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                // An UNSPECIFIED height lets each child report its natural height, while the width
                // spec passes through unchanged.
                measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                measuredHeight.let {
                    if (it > maxHeight) maxHeight = it
                }
            }
        }

        // For children measuring 120 and 300 px, the pager is measured at exactly 300. With no
        // children, or only zero-height ones, the parent's original spec is used.
        val newHeightMeasureSpec = if (maxHeight != 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
