/*
 * Drives inline video autoplay in a RecyclerView. On each scroll it measures how much of the edge
 * items is on screen and stops the current item once it falls mostly out of view. After a short
 * debounce, it starts one playable item in the well-visible range. A single SimpleExoPlayer is
 * shared and moved between items, and PlaybackViewState tracks which item owns it. The player
 * plays only when both safeToPlay and playWhenReady are set; without autoplay, stopping an item
 * withdraws safeToPlay and the play button grants it again. destroy releases the player and
 * detaches the listeners.
 */
package com.cw.app.ui.common

import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntProgression

class ItemVisibilityChangeHandler(
    private val recyclerView: RecyclerView,
    private val section: BasicRecyclerSection<Any>
) {
    /**
     * Created with no arguments, it posts to the Looper of the constructing thread, so the
     * debounced evaluation runs there.
     */
    private val handler = Handler()
    /**
     * Reused by every visibility measurement instead of allocating a Rect per scroll event.
     */
    private val rect = Rect()
    /**
     * Non-null while an item owns the player; its position is what the pause and resume checks
     * compare against.
     */
    private var playbackViewState: PlaybackViewState? = null
    private var autoPlayEnabled = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lm = recyclerView.layoutManager
            // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are
            // measured; other layout managers never trigger playback changes.
            if (lm is LinearLayoutManager) {
                val firstVisiblePosition = lm.findFirstVisibleItemPosition()
                // NO_POSITION means nothing is laid out yet.
                if (firstVisiblePosition > RecyclerView.NO_POSITION) {
                    val lastVisiblePosition = lm.findLastVisibleItemPosition()
                    evaluateItemVisibilityChanges(lm, firstVisiblePosition, lastVisiblePosition)
                }
            }
        }
    }

    private val playbackListener = object : Player.EventListener, VideoListener {
        override fun onPlayerStateChanged(
            playWhenReady: Boolean,
            playbackState: Int
        ) {
            // ENDED is recorded so evaluatePlaybackToStart does not simply resume this item and
            // looks for another candidate instead.
            if (playbackState == Player.STATE_ENDED) {
                playbackViewState?.playbackState = PlaybackViewOperator.State.ENDED
            } else if (playbackState == Player.STATE_READY) {
                // Without autoplay, the item reaches READY through start() rather than through the
                // player.
                if (autoPlayEnabled) {
                    playbackViewState?.playbackState = PlaybackViewOperator.State.READY
                }
            }
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            playbackViewState?.setPlaybackAspectRatio(width, height)
        }
    }

    /**
     * Returns the adapter position of the item that owns the player, or null when none does.
     */
    fun getPlaybackViewPosition() : Int? {
        return playbackViewState?.position
    }

    private val muteButtonClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            toggleMute()
        }
    }

    private val playButtonClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            start()
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun evaluateItemVisibilityChanges(
        layoutManager: LinearLayoutManager,
        startingFirstVisiblePosition: Int,
        startingLastVisiblePosition: Int
    ) {
        // These stay at -1 with a fraction of 0 when the starting item has no laid-out view or no
        // visible rect.
        var firstVisiblePosition = -1
        var firstVisiblePercent = 0F
        var lastVisiblePosition = -1
        var lastVisiblePercent = 0F

        // Walk outwards while items are fully visible; a partially visible item ends the walk.
        var position = startingFirstVisiblePosition
        // For example, starting at 4, where item 4 is fully visible and item 3 is 30% visible, the
        // walk ends with position 3 and 0.3.
        while (position >= 0) {
            val percentVisible = getPercentVisible(layoutManager, position)
            if (percentVisible != null) {
                firstVisiblePercent = percentVisible
                if (firstVisiblePercent >= 1) {
                    firstVisiblePosition = position
                } else {
                    firstVisiblePosition = position
                    break
                }
            } else {
                break
            }
            position--
        }

        position = startingLastVisiblePosition
        val itemCount = getItemCount()
        // Mirrors the walk above, moving down the list until the item count or the first partially
        // visible item.
        while (position < itemCount) {
            val percentVisible = getPercentVisible(layoutManager, position)
            if (percentVisible != null) {
                lastVisiblePercent = percentVisible
                if (lastVisiblePercent >= 1) {
                    lastVisiblePosition = position
                } else {
                    lastVisiblePosition = position
                    break
                }
            } else {
                break
            }
            position++
        }
        onItemVisibilityChanged(
            firstVisiblePosition, firstVisiblePercent,
            lastVisiblePosition, lastVisiblePercent
        )
    }

    private fun getItemCount() : Int = section.itemCount

    /**
     * Returns the visible fraction of the view's height, for example 0.5 when 150 px of a 300 px
     * view is on screen. Returns null when no view is laid out at that position or none of it is
     * visible.
     */
    private fun getPercentVisible(layoutManager: LinearLayoutManager, position: Int) : Float? {
        val view = layoutManager.findViewByPosition(position)
        return if (view == null) {
            null
        } else {
            if (view.getGlobalVisibleRect(rect)) {
                val topVisibleHeight = rect.height()
                val viewHeight = view.height
                if (topVisibleHeight >= viewHeight) {
                    1F
                } else {
                    topVisibleHeight.toFloat() / viewHeight.toFloat()
                }
            } else {
                null
            }
        }
    }

    private fun onItemVisibilityChanged(
        firstVisiblePosition: Int,
        firstVisiblePercent: Float,
        lastVisiblePosition: Int,
        lastVisiblePercent: Float
    ) {
        val itemCount = getItemCount()
        val playbackPosition = playbackViewState?.position ?: RecyclerView.NO_POSITION
        if (playbackPosition >= 0) {
            // An edge item that is less than half visible counts as gone. If the first item is 40%
            // visible, the boundary moves one item down, capped at the last index.
            val evaluatedFirstVisiblePosition = if (firstVisiblePercent >= PAUSE_PLAYBACK_THRESHOLD) {
                firstVisiblePosition
            } else {
                min(firstVisiblePosition + 1, itemCount - 1)
            }

            val evaluatedLastVisiblePosition = if (lastVisiblePercent >= PAUSE_PLAYBACK_THRESHOLD) {
                lastVisiblePosition
            } else {
                max(lastVisiblePosition - 1, 0)
            }

            // Example: item 3 is playing and is the first item at 40%, so the evaluated first is 4
            // > 3 and playback stops. The second test catches the playing item leaving past the
            // bottom edge.
            if ((playbackPosition >= 0 && evaluatedFirstVisiblePosition > playbackPosition) ||
                (evaluatedLastVisiblePosition + 1 <= playbackPosition && itemCount > playbackPosition)
            ) {
                playbackViewState = null
                setPlayWhenReady(false)
                // Without autoplay, safeToPlay is also withdrawn, so the next item waits for the
                // play button.
                if (!autoPlayEnabled) {
                    setSafeToPlay(false)
                }
            }
        }

        var activeFirst = firstVisiblePosition
        var activeLast = lastVisiblePosition

        // Starting needs 90% visibility, stricter than the 50% pause threshold, so an item half in
        // view keeps playing but is not picked.
        if (firstVisiblePercent < START_PLAYBACK_THRESHOLD) {
            activeFirst++
            activeFirst = min(activeFirst, itemCount - 1)
        }

        if (lastVisiblePercent < START_PLAYBACK_THRESHOLD) {
            activeLast--
            activeLast = max(activeLast, 0)
        }

        delayedEvaluatePlaybackTask.setActiveRange(activeFirst, activeLast)
        // Removing the pending task first debounces scrolling: only the last range posted within
        // 50 ms is evaluated.
        handler.removeCallbacks(delayedEvaluatePlaybackTask)
        handler.postDelayed(delayedEvaluatePlaybackTask, DELAYED_EVALUATION_INTERVAL)
    }

    /**
     * Keeps the latest active range and, after each run, the range just evaluated, which sets the
     * search direction on the next run.
     */
    private val delayedEvaluatePlaybackTask = object : Runnable {
        private var activeFirst = -1
        private var activeLast = -1
        private var previousActiveFirst = -1
        private var previousActiveLast = -1

        fun setActiveRange(activeFirst: Int, activeLast: Int) {
            this.activeFirst = activeFirst
            this.activeLast = activeLast
        }

        override fun run() {
            evaluatePlaybackToStart(activeFirst, activeLast, previousActiveFirst, previousActiveLast)
            previousActiveFirst = activeFirst
            previousActiveLast = activeLast
        }
    }

    private var safeToPlay = false
    private var playWhenReady = false
    private var player: SimpleExoPlayer? = null
    private var volume: Float = 0F

    /**
     * Builds the player on first use, seeded with the stored playWhenReady flag and volume, and
     * registers playbackListener for both state and video-size events.
     */
    private fun getOrCreatePlayer() : SimpleExoPlayer {
        var player = this.player
        if (player == null) {
            player = SimpleExoPlayer.Builder(recyclerView.context).build().apply {
                playWhenReady = this@ItemVisibilityChangeHandler.playWhenReady
                volume = this@ItemVisibilityChangeHandler.volume
                addListener(playbackListener)
                addVideoListener(playbackListener)
            }
            this.player = player
        }
        return player
    }

    private fun setPlayWhenReady(value: Boolean) {
        playWhenReady = value
        updatePlayerPlayWhenReady()
    }

    /**
     * prepare makes the player start loading the progressive stream; the request's user agent is
     * built from the app name.
     */
    private fun setPlayerUrl(
        player: SimpleExoPlayer,
        url: String
    ) {
        val context = recyclerView.context
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(
                context, Util.getUserAgent(context, context.getString(R.string.app_name))
            )
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(url))
        player.prepare(mediaSource)
    }

    private fun evaluatePlaybackToStart(
        activeFirst: Int,
        activeLast: Int,
        previousActiveFirst: Int,
        previousActiveLast: Int
    ) {
        val currentlyPlaying = playbackViewState?.position ?: RecyclerView.NO_POSITION

        // If the owning item is still inside the active range and has not ended, playback resumes
        // there instead of switching items.
        if (activeFirst <= currentlyPlaying && activeLast >= currentlyPlaying) {
            val state = playbackViewState?.playbackState
            if (state != PlaybackViewOperator.State.ENDED) {
                setPlayWhenReady(true)
                return
            }
        }

        // Search downwards by default, upwards when the active range moved further down the list.
        val range = if (previousActiveLast < 0 || activeLast <= previousActiveLast) {
            // For example, a previous range of 1..4 and a current range of 2..5 search 5, 4, 3, 2.
            // With no previous range, the search runs from activeFirst to activeLast.
            IntProgression.fromClosedRange(activeFirst, activeLast, 1)
        } else {
            IntProgression.fromClosedRange(activeLast, activeFirst, -1)
        }

        // An inverted range is empty, so nothing new starts. For example, a single item at 60%
        // turns 3..3 into 4..2.
        for (i in range) {
            // The current owner is skipped, so an ENDED item is not restarted by this search.
            if (i != currentlyPlaying) {
                val viewOperator = section.getViewOperator(i)
                if (viewOperator is PlaybackViewOperator) {
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                    // Positions without a bound view holder are skipped, since there is no view to
                    // play in.
                    if (viewHolder != null) {
                        val started = startPlayback(viewOperator, viewHolder.itemView, i)
                        if (started) {
                            // Started player, we are done looking for a candidate.
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false and changes nothing when the item has no URL. Otherwise it marks the previous
     * owner NOT_READY and stops the shared player before the new state takes over, so only one
     * item plays at a time.
     */
    private fun startPlayback(viewOperator: PlaybackViewOperator, view: View, position: Int) : Boolean {
        val url = viewOperator.getPlaybackUrl(position)
        if (url != null) {
            playbackViewState?.playbackState = PlaybackViewOperator.State.NOT_READY
            player?.stop()
            val playbackViewState = PlaybackViewState(viewOperator, view, position).apply {
                updateMuteButtonImage(this)
                updateMuteButtonAccessibilityInfo(this)
                setMuteButtonClickListener(this@ItemVisibilityChangeHandler.muteButtonClickListener)
                setPlayButtonClickListener(this@ItemVisibilityChangeHandler.playButtonClickListener)
            }
            this.playbackViewState = playbackViewState
            playbackViewState.playbackState = PlaybackViewOperator.State.PREPARING
            val player = getOrCreatePlayer()
            // Runs after the new state is stored, so the surface comes from the new item.
            updatePlayerSurfaceView()
            setPlayerUrl(player, url)
            setPlayWhenReady(true)
            return true
        }
        return false
    }

    private fun updateMuteButtonImage(viewState: PlaybackViewState) {
        viewState.setMuteButtonImageResource(
            if (isMuted()) R.drawable.ic_playback_volume_off else R.drawable.ic_playback_volume_on
        )
    }

    private fun updateMuteButtonAccessibilityInfo(viewState: PlaybackViewState) {
        viewState.setMuteButtonAccessibilityInfo(isMuted())
    }

    private fun announceMuteStateForAccessibility(viewState: PlaybackViewState) {
        viewState.announceMuteStateForAccessibility(isMuted())
    }

    private fun updatePlayerPlayWhenReady() {
        // safeToPlay gates the stored playWhenReady, so a play request made while unsafe takes
        // effect once safeToPlay is granted.
        player?.playWhenReady = safeToPlay && playWhenReady
    }

    private fun updatePlayerSurfaceView() {
        // Without safeToPlay, the player renders to no surface.
        player?.setVideoSurfaceView(
            if (safeToPlay) playbackViewState?.surfaceView else null
        )
    }

    fun setSafeToPlay(value: Boolean) {
        safeToPlay = value
        updatePlayerPlayWhenReady()
        updatePlayerSurfaceView()
    }

    private fun setVolume(value: Float) {
        volume = value
        player?.volume = volume
        playbackViewState?.let { updateMuteButtonImage(it) }
    }

    /**
     * A volume below 0.1 counts as muted; toggleMute switches between 0 and 1.
     */
    private fun isMuted() : Boolean = volume < .1f

    private fun toggleMute() {
        setVolume(if (volume < .1f) 1F else 0F)
        playbackViewState?.let {
            announceMuteStateForAccessibility(it)
            updateMuteButtonAccessibilityInfo(it)
        }
    }

    /**
     * Handles the play button: rewinds to the start and plays. Without autoplay it marks the item
     * READY and grants safeToPlay itself. With autoplay it marks PREPARING and leaves
     * onPlayerStateChanged to set READY. It does nothing before a player exists.
     */
    private fun start() {
        val player = this.player
        if (player != null) {
            playbackViewState?.playbackState = if (autoPlayEnabled) {
                    PlaybackViewOperator.State.PREPARING
                } else {
                    PlaybackViewOperator.State.READY
                }
            player.seekTo(0L)
            setPlayWhenReady(true)
            if (!autoPlayEnabled) {
                setSafeToPlay(true)
            }
        }
    }

    fun enableAutoPlay(enable: Boolean) {
        autoPlayEnabled = enable
    }

    /**
     * Stops, releases and clears the player, then detaches the scroll listener and cancels any
     * pending evaluation.
     */
    fun destroy() {
        player?.run {
            stop()
            release()
            player = null
        }
        recyclerView.removeOnScrollListener(scrollListener)
        handler.removeCallbacks(delayedEvaluatePlaybackTask)
    }

    /**
     * Stops playback and forgets the owning item, but keeps the player for reuse and leaves the
     * scroll listener attached.
     */
    fun reset() {
        player?.let {
            playbackViewState?.playbackState = PlaybackViewOperator.State.NOT_READY
            it.stop()
        }
        playbackViewState = null
    }

    companion object {
        /**
         * Debounce delay in milliseconds between the last scroll event and choosing an item to
         * play.
         */
        private const val DELAYED_EVALUATION_INTERVAL = 50L
    }
}

/**
 * Fraction of an edge item's height below which the playing item counts as out of view and is
 * stopped.
 */
private const val PAUSE_PLAYBACK_THRESHOLD = 0.5f
/**
 * Fraction of an edge item's height it must show to be a candidate for starting playback.
 */
private const val START_PLAYBACK_THRESHOLD = 0.9f
private const val START_PLAYBACK_DELAY = 50L
