/*
 * Declares the view-level operations a playback section needs. Each takes the item view, so one
 * operator can serve many rows. PlaybackViewState binds an operator to one view and forwards these
 * calls, and State names the playback stages.
 */
package com.cw.app.ui.common

import android.view.SurfaceView
import android.view.View
import androidx.annotation.DrawableRes

/**
 * Generic Playback view operators.
 */
interface PlaybackViewOperator : RecyclerSectionViewOperator {

    fun getSurfaceView(view: View): SurfaceView

    fun setMuteButtonImageResource(view: View, @DrawableRes imageResId: Int)

    fun setMuteButtonAccessibilityInfo(view: View, muted: Boolean)

    fun announceMuteStateForAccessibility(view: View, muted: Boolean)

    fun setMuteButtonClickListener(view: View, listener: View.OnClickListener)

    fun setPlayButtonClickListener(view: View, listener: View.OnClickListener)

    fun setPlaybackState(view: View, state: State)

    fun setPlaybackAspectRatio(view: View, width: Int, height: Int)

    /**
     * Keyed by item position rather than view, and allowed to return null.
     */
    fun getPlaybackUrl(position: Int): String?

    enum class State {
        NOT_READY,
        PREPARING,
        READY,
        ENDED,
    }
}
