/*
 * A constraint-layout banner that inflates its own layout on creation. When bound to a promo, it
 * calls setVisibleGone on itself with true and fills the caption and date text views.
 */
package com.cw.app.ui.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cw.app.R
import com.cw.app.model.PromotedVideoInfo
import com.cw.app.ui.common.setVisibleGone

class PromotedVideoBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated into this view, so the findViewById calls in bind find its
        // children.
        inflate(context, R.layout.promoted_video_banner, this)
    }

    fun bind(promo: PromotedVideoInfo) {
        // This runs on every bind, and no code here passes false.
        setVisibleGone(this, true)

        findViewById<TextView>(R.id.caption).text = promo.caption

        findViewById<TextView>(R.id.date).text = promo.dateMessage
    }
}
