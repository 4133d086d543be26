/*
 * Shows a splash screen that plays a muted video from the app config, then leaves through the
 * activity-scoped AppViewModel. A timer started in onCreateView closes the splash after
 * VIDEO_WAIT_TIME unless the player reaches the ready state first. Once the player is ready, the
 * end of the video closes the splash, and a playback error closes it at any time. The player is
 * built for each view and released in onDestroyView.
 */
package com.cw.app.ui.splash

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.cw.app.R
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.AppViewModelFactory
import com.cw.app.ui.common.SimplePlayerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class SplashFragment : Fragment() {
    private lateinit var player: SimpleExoPlayer
    /**
     * Scoped to the hosting activity rather than to this fragment, so hideSplash acts on the
     * activity's shared instance.
     */
    private val appViewModel: AppViewModel by activityViewModels {
        AppViewModelFactory(requireActivity())
    }
    /**
     * Fragment-scoped, and built from the shared AppViewModel so the URL follows its config.
     */
    private val viewModel: SplashViewModel by viewModels {
        SplashViewModelFactory(appViewModel)
    }

    private fun navigateToHome() {
        appViewModel.hideSplash()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_splash, container, false)
        val playerView = root.findViewById<SimplePlayerView>(R.id.splashPlayer)
        // If the video never becomes ready, this fires after 7000 ms and closes the splash anyway.
        val hideRunnable = Runnable { navigateToHome() }
        val handler = Handler()
        handler.postDelayed(hideRunnable, VIDEO_WAIT_TIME)

        val context = requireContext()
        player = SimpleExoPlayer.Builder(context).build()
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Only ENDED and READY are handled, so idle or buffering states leave the timer
                // running.
                if (playbackState == Player.STATE_ENDED) {
                    navigateToHome()
                } else if (playbackState == Player.STATE_READY) {
                    //动画播放则取消自动关闭
                    handler.removeCallbacks(hideRunnable)
                    //隐藏logo图标显示视频图像
                    root.background = requireContext().getDrawable(R.color.black)
                    val logo = root.findViewById<ImageView>(R.id.splashLogo)
                    logo.visibility = View.GONE
                    playerView.visibility = View.VISIBLE
                }
            }

            // Cancels the timer before leaving, so the timer does not call navigateToHome a second
            // time.
            override fun onPlayerError(error: ExoPlaybackException) {
                handler.removeCallbacks(hideRunnable)
                navigateToHome()
            }
        })
        player.playWhenReady = true
        player.volume = 0f
        playerView.player = player
        // Tied to the view lifecycle, so each new URL prepares the same player again.
        viewModel.splashVideoUrl.observe(viewLifecycleOwner, Observer { url ->
            val dataSourceFactory =
                DefaultDataSourceFactory(context, Util.getUserAgent(context, "yourApplicationName"))
            val videoSource =
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(url)
                )
            player.prepare(videoSource)
        })


        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Relies on onCreateView having set the lateinit player.
        player.release()
    }
}
