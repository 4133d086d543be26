/*
 * Lays out a single SurfaceView so that it fills this view while keeping the video's aspect ratio,
 * centring it and letting it overflow on the longer side. The view stays transparent until
 * setVideoSize receives a size that differs from the stored one; that call also makes it opaque
 * and requests a new layout.
 */
package com.cw.app.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup

class PlaybackView : ViewGroup {

    val surfaceView: SurfaceView

    private var videoWidth = 0
    private var videoHeight = 0

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        surfaceView = SurfaceView(context)
        // Starts fully transparent, and only setVideoSize makes it visible, so a call with 0x0
        // leaves it hidden.
        alpha = 0f
        addView(surfaceView)
    }

    fun setVideoSize(width: Int, height: Int) {
        // A repeated size skips both the alpha change and the layout request.
        if ((width != this.videoWidth) || (height != this.videoHeight)) {
            this.videoWidth = width
            this.videoHeight = height
            alpha = 1f
            requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val viewWidth = r - l
        val viewHeight = b - t
        var left = 0
        var top = 0
        var right = left + viewWidth
        var bottom = top + viewHeight

        // Until a positive video size is known, the surface simply fills the view.
        if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            val videoAspect = videoWidth.toDouble() / videoHeight
            val viewAspect = viewWidth.toDouble() / viewHeight
            if (videoAspect > viewAspect) {
                // video is wider - height is same as view, video width extends beyond the view to keep aspect ratio
                val scaledWidth = (viewHeight * videoAspect).toInt()
                // Example: a 1920x1080 video in a 1000x1000 view gives scaledWidth 1777 and left
                // (1000-1777)/2 = -388, so right is 1389 and the overflow is split evenly.
                left += (viewWidth - scaledWidth) / 2
                right = left + scaledWidth
            } else {
                // video is taller - width is same as view, video height extends beyond the view to keep aspect ratio
                val scaledHeight = (viewWidth / videoAspect).toInt()
                top += (viewHeight - scaledHeight) / 2
                bottom = top + scaledHeight
            }
        }

        surfaceView.layout(left, top, right, bottom)
    }
}
