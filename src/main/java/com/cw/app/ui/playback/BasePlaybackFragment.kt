/*
 * Base for playback screens that binds a Player and a PlaybackAnalyticsController, both assigned
 * by subclasses before onStart, to the fragment and process lifecycles. A process-wide observer,
 * added in onCreate and removed in onDestroy, forwards foreground and background events to
 * analytics once onCreateView enables it. onDestroyView destroys the player and analytics, and
 * playback error types become an error flag on appViewModel.
 */
package com.cw.app.ui.playback

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.cw.app.R
import com.cw.app.ui.common.StateFragment
import com.cw.app.ui.playback.player.AdExceptionType
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.PlaybackExceptionType
import com.cw.app.ui.playback.player.PlayerExceptionType

abstract class BasePlaybackFragment : StateFragment() {

    protected lateinit var player: Player

    protected lateinit var analytics: PlaybackAnalyticsController

    /**
     * Watches the whole app process rather than this fragment, so it reports the app leaving or
     * returning to the foreground; events are ignored until enabled is set.
     */
    private val processLifecycleObserver = object : LifecycleObserver {

        var enabled = false

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            if (enabled) {
                analytics.onAppForegrounded()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onEnterBackground() {
            if (enabled) {
                analytics.onAppBackgrounded()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
    }

    /**
     * Returns no view, so its only effect is enabling the observer; a subclass that overrides this
     * must call super, or the observer stays disabled.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Only enabled on first attach and re-attach.
        processLifecycleObserver.enabled = true
        return null
    }

    /**
     * Above M (API 24 and later), low-footprint mode is left on start and entered on stop; at M
     * and below, this happens on resume and pause instead, so exactly one pair of callbacks acts
     * on any device.
     */
    override fun onStart() {
        super.onStart()
        if (SDK_INT > Build.VERSION_CODES.M) {
            player.setLowFootprint(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (SDK_INT <= Build.VERSION_CODES.M) {
            player.setLowFootprint(false)
        }
    }

    override fun onPause() {
        super.onPause()
        if (SDK_INT <= Build.VERSION_CODES.M) {
            player.setLowFootprint(true)
        }
    }

    override fun onStop() {
        super.onStop()
        if (SDK_INT > Build.VERSION_CODES.M) {
            player.setLowFootprint(true)
        }
    }

    override fun onDestroyView() {
        player.destroy()
        analytics.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(processLifecycleObserver)
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    protected fun hideSystemUI() {
        val window = requireActivity().window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Suppress("DEPRECATION")
    protected fun showSystemUI() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Load failures from ads or ThePlatformExceptionType map to the load message, and any
     * PlayerExceptionType maps to the unknown message; other types give 0, which leaves the error
     * flag untouched.
     */
    protected fun reportPlaybackException(exception: PlaybackException) {
        val resId = when (exception.type) {
            AdExceptionType.LOAD, ThePlatformExceptionType.LOAD -> {
                R.string.playback_error_load
            }
            is PlayerExceptionType -> {
                R.string.playback_error_unknown
            }
            else -> 0
        }
        if (resId != 0) {
            appViewModel.setError(true)
        }
    }

}
