/*
 * Hosts ExoPlayer playback with a custom control layout that is data-bound once at construction
 * and kept available during ads, with buffering always shown. The controller's auto-hide delay
 * depends on accessibility: 10 s when accessibility is on or when accessibility focus or hover
 * reaches the controls, and 5 s otherwise. A state listener keeps the delay current and is only
 * registered while the view is attached to a window. The bound control views are also used by
 * displayAdControls to hide seek, progress and caption controls during ads, and by getObstructions
 * to describe the controls as Obstruction entries with a purpose and a reason string.
 */
package com.cw.app.ui.playback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.databinding.DataBindingUtil
import com.cw.app.R
import com.cw.app.databinding.ExoPlayerControlViewBinding
import com.cw.app.ui.common.setVisibleGone
import com.cw.app.ui.playback.ads.Obstruction
import com.cw.app.ui.playback.ads.ObstructionPurpose
import com.google.android.exoplayer2.ui.PlayerView as ExoPlayerView

/**
 * Exoplayer control surface with custom controls attached to [com.google.android.exoplayer2.ui]
 */
class PlayerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExoPlayerView(context, attrs, defStyleAttr) {

    // Nullable, so every use goes through safe calls; if it is null, displayAdControls does
    // nothing and getObstructions returns an empty list.
    var controlViewBinding: ExoPlayerControlViewBinding?

    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager

    // Adjust the controller timeout whenever accessibility is turned on or off
    private val accessibilityStateListener =
        AccessibilityManager.AccessibilityStateChangeListener {
            // The listener gets the new enabled state, so turning accessibility off brings the
            // delay back to 5 s.
            setControllerShowTimeout(it)
        }

    init {
        val controlViewRoot = findViewById<View>(R.id.playerControlViewRoot)
        controlViewBinding = DataBindingUtil.bind(controlViewRoot)
        // Keep the controller available while ads are playing.
        setControllerHideDuringAds(false)
        setShowBuffering(ExoPlayerView.SHOW_BUFFERING_ALWAYS)

        // Sets the starting value; onAttachedToWindow reads the state again because it may change
        // before the view is attached.
        setControllerShowTimeout(accessibilityManager.isEnabled)
        // Use the longer timeout once accessibility focus or hover reaches the controls
        controlViewRoot.setAccessibilityDelegate(
            object : AccessibilityDelegate() {
                override fun onRequestSendAccessibilityEvent(
                    host: ViewGroup?,
                    child: View?,
                    event: AccessibilityEvent?
                ): Boolean {
                    // Only these two event types raise the delay; nothing here lowers it again, so
                    // it stays at 10 s until the state listener reports false or the view is
                    // attached again.
                    if (event?.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ||
                        event?.eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                    ) {
                        setControllerShowTimeout(true)
                    }
                    // Always calls the default behaviour so the event is still sent on as usual.
                    return super.onRequestSendAccessibilityEvent(host, child, event)
                }
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateListener)
        // Reads the state again after registering, because changes made while detached were not
        // delivered to the listener.
        setControllerShowTimeout(accessibilityManager.isEnabled)
    }

    override fun onDetachedFromWindow() {
        // Removes the listener, which holds a reference to this view, so the accessibility manager
        // does not keep the view alive after detach.
        accessibilityManager.removeAccessibilityStateChangeListener(accessibilityStateListener)
        super.onDetachedFromWindow()
    }

    /**
     * When accessibility is enabled, show the playback control buttons longer to give the user more time
     * to interact with the buttons. Otherwise, set back to default time for controls show.
     */
    private fun setControllerShowTimeout(isAccessibilityEnabled: Boolean) {
        // For example, isAccessibilityEnabled = true gives 10000 ms, and false gives 5000 ms.
        val timeout = when {
            isAccessibilityEnabled -> 10_000
            else -> 5_000
        }
        controllerShowTimeoutMs = timeout
    }

    /**
     * Disable button related controls when ad is playing.
     */
    fun displayAdControls(enabled: Boolean) {
        // A value of true means an ad is playing: rewind and fast-forward get the flag, and the
        // progress and caption views are hidden with !enabled; false shows them again.
        controlViewBinding?.exoRew?.lockVisibilityToHidden(enabled)
        controlViewBinding?.exoFfwd?.lockVisibilityToHidden(enabled)
        controlViewBinding?.progressControlContainer?.let { setVisibleGone(it, !enabled) }
        controlViewBinding?.playerClosedCaptionButton?.let { setVisibleGone(it, !enabled) }
    }

    // Builds the list in a fixed order (root, play, pause, control bar, fullscreen), skips any
    // view that is null, and returns a new list on each call.
    fun getObstructions(): List<Obstruction> {
        val obstructions = mutableListOf<Obstruction>()
        controlViewBinding?.root?.let {
            obstructions.add(Obstruction(
                it,
                ObstructionPurpose.NOT_VISIBLE,
                context.getString(R.string.friendly_obstruction_reason_being_not_visible)
            ))
        }
        controlViewBinding?.exoPlay?.let {
            obstructions.add(Obstruction(
                it,
                ObstructionPurpose.VIDEO_CONTROLS,
                resources.getString(R.string.playback_play)
            ))
        }
        controlViewBinding?.exoPause?.let {
            obstructions.add(Obstruction(
                it,
                ObstructionPurpose.VIDEO_CONTROLS,
                resources.getString(R.string.playback_pause)
            ))
        }
        controlViewBinding?.playerControlBarContainer?.let {
            obstructions.add(Obstruction(
                it,
                ObstructionPurpose.OTHER,
                context.getString(R.string.friendly_obstruction_reason_being_translucent)
            ))
        }
        controlViewBinding?.fullscreenButton?.let {
            obstructions.add(Obstruction(
                it,
                ObstructionPurpose.VIDEO_CONTROLS,
                resources.getString(R.string.playback_full_screen)
            ))
        }
        return obstructions
    }
}
