/*
 * Implements the playback operations on an item view through three abstract lookups, for the
 * playback view, play button and mute button, which subclasses supply for their own layouts. Every
 * method looks up its widget from the passed view on each call, so no widget references are held
 * between calls. bindView hides all three widgets, so playback parts start out gone until other
 * code shows them again.
 */
package com.cw.app.ui.common

import android.view.SurfaceView
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageButton
import com.cw.app.R
import com.cw.app.ui.home.PlaybackView

abstract class BasePlaybackViewOperator : PlaybackViewOperator {
    protected abstract fun getPlaybackView(view: View): PlaybackView
    protected abstract fun getPlayButton(view: View): ImageButton
    protected abstract fun getMuteButton(view: View): ImageButton

    override fun getSurfaceView(view: View): SurfaceView = getPlaybackView(view).surfaceView

    override fun setMuteButtonImageResource(view: View, imageResId: Int) {
        getMuteButton(view).setImageResource(imageResId)
    }

    /**
     * The state and action strings are chosen before the delegate is built, so the delegate
     * captures plain strings. Each call installs a new delegate that replaces the previous one, so
     * calling again with the other state changes what accessibility services read.
     */
    override fun setMuteButtonAccessibilityInfo(view: View, muted: Boolean) {
        val muteStateString: String
        val muteActionString: String

        if (muted) {
            muteStateString = view.resources.getString(R.string.muted)
            muteActionString = view.resources.getString(R.string.mute_button_to_unmute_action_description)
        } else {
            muteStateString = view.resources.getString(R.string.unmuted)
            muteActionString = view.resources.getString(R.string.mute_button_to_mute_action_description)
        }

        with (getMuteButton(view)) {
            accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    v: View,
                    info: AccessibilityNodeInfo
                ) {
                    // The super call fills in the default node info first, and only the text is
                    // overridden afterwards.
                    super.onInitializeAccessibilityNodeInfo(v, info)
                    // For muted = true, this joins the muted string and the to-unmute action
                    // description with a period and a space, so both the state and the action are
                    // read.
                    info.text = "$muteStateString. $muteActionString"
                }
            }
        }
    }

    /**
     * Only the state string is announced here, unlike the node text above, which also carries the
     * action.
     */
    override fun announceMuteStateForAccessibility(view: View, muted: Boolean) {
        getMuteButton(view)
            .announceForAccessibility(
                view.resources.getString(
                    if (muted) R.string.muted else R.string.unmuted))
    }

    override fun setMuteButtonClickListener(view: View, listener: View.OnClickListener) {
        getMuteButton(view).setOnClickListener(listener)
    }

    override fun setPlayButtonClickListener(view: View, listener: View.OnClickListener) {
        getPlayButton(view).setOnClickListener(listener)
    }

    override fun setPlaybackAspectRatio(view: View, width: Int, height: Int) {
        getPlaybackView(view).setVideoSize(width, height)
    }

    override fun bindView(view: View, position: Int) {
        hidePlaybackParts(view)
    }

    /**
     * Protected so subclasses can hide the widgets again outside bindView. GONE also removes the
     * widgets from layout rather than just hiding them.
     */
    protected fun hidePlaybackParts(view: View) {
        getMuteButton(view).visibility = View.GONE
        getPlaybackView(view).visibility = View.GONE
        getPlayButton(view).visibility = View.GONE
    }
}
