/*
 * ConstraintLayout that derives one dimension from the other using a width:height ratio, 16:9 by
 * default. In MATCH_WIDTH mode height follows width and is capped by any height bound; in
 * MATCH_HEIGHT mode width follows height with no cap. The setters request a new layout only when a
 * value actually changes.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class AspectRatioConstraintLayout @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	private var mode = Mode.MATCH_WIDTH
	private var aspectRatioWidth = 16
	private var aspectRatioHeight = 9

	fun setAspectRatio(width: Int, height: Int) {
		if (width != aspectRatioWidth || height != aspectRatioHeight) {
			aspectRatioWidth = width
			aspectRatioHeight = height
			requestLayout()
		}
	}

	fun setMode(value: Mode) {
		if (value != mode) {
			mode = value
			requestLayout()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		var w = widthMeasureSpec
		var h = heightMeasureSpec
		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		when (mode) {
			Mode.MATCH_WIDTH -> {
				// An unspecified width, as inside a horizontal scroll, leaves both specs as given.
				if (widthMode != MeasureSpec.UNSPECIFIED){
					// Integer division: width 1080 at 16:9 gives 1080 * 9 / 16 = 607 px.
					var measuredHeight = (widthSize * aspectRatioHeight) / aspectRatioWidth
					if (heightMode != MeasureSpec.UNSPECIFIED && measuredHeight > heightSize) {
						measuredHeight = heightSize
					}
					h = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
				}
			}
			Mode.MATCH_HEIGHT -> {
				if (heightMode != MeasureSpec.UNSPECIFIED) {
					var measuredWidth = (heightSize * aspectRatioWidth) / aspectRatioHeight
					w = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
				}
			}
		}
		super.onMeasure(w, h)
	}

	enum class Mode {
		MATCH_WIDTH,
		MATCH_HEIGHT
	}

}
