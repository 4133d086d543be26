/*
 * Binds a PlaybackViewOperator to one item view and its adapter position, so callers can drive
 * mute, play, state and aspect-ratio changes without passing the view each time. Every call
 * forwards directly to the operator.
 */
package com.cw.app.ui.common

import android.view.SurfaceView
import android.view.View
import androidx.annotation.DrawableRes
import com.cw.app.ui.common.PlaybackViewOperator.State

internal class PlaybackViewState(
    private val operator: PlaybackViewOperator,
    private val view: View,
    val position: Int
) {
    /**
     * Fetched once at construction, so it stays tied to the view passed in then.
     */
    val surfaceView: SurfaceView = operator.getSurfaceView(view)

    fun setMuteButtonImageResource(@DrawableRes imageResId: Int) {
        operator.setMuteButtonImageResource(view, imageResId)
    }

    fun setMuteButtonAccessibilityInfo(muted: Boolean) {
        operator.setMuteButtonAccessibilityInfo(view, muted)
    }

    fun announceMuteStateForAccessibility(muted: Boolean) {
        operator.announceMuteStateForAccessibility(view, muted)
    }

    fun setMuteButtonClickListener(listener: View.OnClickListener) {
        operator.setMuteButtonClickListener(view, listener)
    }

    fun setPlayButtonClickListener(listener: View.OnClickListener) {
        operator.setPlayButtonClickListener(view, listener)
    }

    /**
     * Starts as NOT_READY without calling the operator. Each later assignment stores the value and
     * then pushes it to the view.
     */
    var playbackState: State = State.NOT_READY
        set(value) {
            field = value
            operator.setPlaybackState(view, value)
        }

    fun setPlaybackAspectRatio(width: Int, height: Int) {
        operator.setPlaybackAspectRatio(view, width, height)
    }
}
