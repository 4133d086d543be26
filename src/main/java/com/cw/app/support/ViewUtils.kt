/*
 * Standalone view helpers: one reports whether a laid-out TextView ellipsized any line, the other
 * toggles accessibility importance on every child of a parent except one view.
 */
package com.cw.app.support

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun isTextTruncated(textView: TextView): Boolean {
    // Before the first layout pass the layout is null, so this returns false.
    return textView.layout?.let {
        val lines = it.lineCount
        (0 until lines).any { number ->
            it.getEllipsisCount(number) > 0
        }
    } ?: false
}

fun enableAccessibilityForSiblings(
	enable: Boolean,
	parent: ViewGroup,
	view: View
) {
	val childCount = parent.childCount
	(0 until childCount).forEach {
		val childView = parent.getChildAt(it)
		if (childView.id != view.id) {
			childView.importantForAccessibility = if (enable) View.IMPORTANT_FOR_ACCESSIBILITY_YES
			else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
		}
	}
}
