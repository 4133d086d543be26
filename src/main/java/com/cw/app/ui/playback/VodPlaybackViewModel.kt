/*
 * Holds the state of the on-demand playback screen. The video, its recommendation and its saved
 * progress are loaded by guid from repositories. LiveData derived from them decides whether the
 * local player or the cast session gets the video, whether the poster shows, and which icons and
 * panels appear. setInitialValues must run before onRestartClick, which needs its callback. Player
 * progress updates save bookmarks and raise the end card, and the end of playback emits the next
 * content to play.
 */
package com.cw.app.ui.playback

import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.cw.app.R
import com.cw.app.data.VideoProgressRepository
import com.cw.app.data.VideoRepository
import com.cw.app.formatter.VideoTextFormatter
import com.cw.app.model.Result
import com.cw.app.model.Video
import com.cw.app.model.VideoProgress
import com.cw.app.model.VideoRecommendation
import com.cw.app.service.ImageRequestListener
import com.cw.app.service.ImageSource
import com.cw.app.service.UrlBuilder
import com.cw.app.support.LiveDataUtils
import com.cw.app.support.VideoUtils
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.BuildableResource
import com.cw.app.ui.common.StateViewModel
import com.cw.app.ui.season.SeasonListDropdownHandler
import java.util.concurrent.TimeUnit

const val END_CARD_DURATION_SECONDS = 30

open class VodPlaybackViewModel(
    val appViewModel: AppViewModel,
    guid: String
) : StateViewModel() {
    /**
     * Pairs the video to play next with what started it; it is emitted through nextContent.
     */
    data class NextContent(
        val video: Video,
        val playbackInitiator: PlaybackInitiator
    )

    /**
     * Set only by setInitialValues; calling onRestartClick with a loaded video before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _onRestartClick: (Video) -> Unit

    private val _orientation = MutableLiveData<Int>()
    private val _closedCaptionEnabled = MutableLiveData<Boolean>()
    private val _isFullscreen = MutableLiveData(false)
    private val _playbackStarted = MutableLiveData<Boolean>()
    private val _playbackEnded = MutableLiveData(false)
    /**
     * Null means the end card has not been decided yet. attemptToShowEndcard only acts while it is
     * null, so the card is raised at most once. Dismissing it stores false, which keeps it from
     * coming back.
     */
    private val _showEndCard = MutableLiveData<Boolean>()
    private val _nextContent = MutableLiveData<NextContent>()
    private val _isLargeDevice = MutableLiveData<Boolean>()
    private val _isLogoLoaded = MutableLiveData(false)
    private val _isCastConnected = MutableLiveData<Boolean>()

    /**
     * Last content position reported by the player, or 0 after a restart. It stays null until a
     * progress update arrives while the video is loaded.
     */
    private var _playerContentProgress: Long? = null

    val isLogoLoaded: LiveData<Boolean> = _isLogoLoaded

    /**
     * Flips _isLogoLoaded to true once the logo image is ready; nothing resets it.
     */
    val logoLoadedListener = object : ImageRequestListener {
        override fun onImageReady() {
            _isLogoLoaded.value = true
        }
    }

    protected val orientation: MutableLiveData<Int> = _orientation

    var seasonListDropdownHandler: SeasonListDropdownHandler? = null

    val isPortrait: LiveData<Boolean> = orientation.map { it == Configuration.ORIENTATION_PORTRAIT }

    // True when the screen is not portrait and the device is not a large one
    val isLandscapeOnSmallDevice: LiveData<Boolean> =
        LiveDataUtils.map(isPortrait, _isLargeDevice, LiveDataUtils.unitLiveData) { portrait, largeDevice, _ ->
            !portrait!! && !largeDevice!!
        }

    /**
     * True in portrait or when not fullscreen. For example, landscape with fullscreen on gives
     * false, and landscape with fullscreen off gives true.
     */
    private val showAdditionalInfo: LiveData<Boolean> =
        LiveDataUtils.map(orientation, _isFullscreen, LiveDataUtils.unitLiveData) { orientation, fullscreen, _ ->
            orientation == Configuration.ORIENTATION_PORTRAIT || fullscreen == false
        }

    private val _videoResult: LiveData<Result<Video>> = VideoRepository.getVideoByGuid(guid)
    private val _videoRecommendationResult: LiveData<Result<VideoRecommendation>> =
        VideoRepository.getVideoRecommendation(guid)

    /**
     * True while either the video request or the recommendation request is still loading.
     */
    override val loading: LiveData<Boolean> =
        LiveDataUtils.map(_videoResult, _videoRecommendationResult, LiveDataUtils.unitLiveData) { result, recommendation, _ ->
            result is Result.Loading || recommendation is Result.Loading
        }

    /**
     * Reflects only the video result; a failed recommendation does not set the error state.
     */
    override val error: LiveData<Boolean> = _videoResult.map { it is Result.Error }

    val video: LiveData<Video> = LiveDataUtils.getFromAsyncResult(_videoResult)

    // Video for the local player: only once playback started and no cast session is connected
    val playbackVideo: LiveData<Video?> =
        LiveDataUtils.distinctUntilChanged(_playbackStarted, video, _isCastConnected) { started, video, castConnected ->
            if (started == true && castConnected != true) video else null
        }

    // Video for the cast session: only once playback started and a cast session is connected
    val chromecastVideo: LiveData<Video?> =
        LiveDataUtils.distinctUntilChanged(_playbackStarted, video, _isCastConnected) { started, video, castConnected ->
            if (started == true && castConnected == true) video else null
        }

    private val _bookmarkTime: LiveData<VideoProgress?> = VideoProgressRepository.getByGuid(guid)

    /**
     * Passes the stored progress on only when VideoUtils.shouldBookmark accepts the video;
     * otherwise it emits null.
     */
    val bookmarkTime: LiveData<VideoProgress?> =
        LiveDataUtils.map(_bookmarkTime, video, LiveDataUtils.unitLiveData) { progress, video, _ ->
            if (VideoUtils.shouldBookmark(video!!)) progress else null
        }

    val videoRecommendation: LiveData<VideoRecommendation> = LiveDataUtils.getFromAsyncResult(_videoRecommendationResult)

    val nextContent: LiveData<NextContent> = _nextContent

    val seriesName: LiveData<String?> = LiveDataUtils.mapProperty(video, Video::seriesName)

    val logoUrl: LiveData<ImageSource?> = video.map{ video -> UrlBuilder.createShowLogoUrl(video.showSlug) }

    /**
     * Both hasLogo and hasDetails reuse showAdditionalInfo, so they always match it.
     */
    val hasLogo: LiveData<Boolean> = showAdditionalInfo

    /**
     * This is the same MutableLiveData as _isFullscreen, so a value written through showChromecast
     * changes the fullscreen state too.
     */
    val showChromecast: MutableLiveData<Boolean> = _isFullscreen

    /**
     * The poster shows until local playback has a video: before playback starts, and the whole
     * time a cast session is connected.
     */
    val showPoster: LiveData<Boolean> = playbackVideo.map { it == null }

    val keepScreenOn: LiveData<Boolean> = _playbackStarted

    val title: LiveData<BuildableResource<String>?> = video.map { video ->
        BuildableResource { VideoTextFormatter.getTitle(it, video) }
    }

    val subtitle: LiveData<BuildableResource<String>?> = video.map { video ->
        BuildableResource { VideoTextFormatter.getSubtitle(it, video) }
    }

    val description: LiveData<String?> = LiveDataUtils.mapProperty(video, Video::description)

    val hasDetails: LiveData<Boolean> = hasLogo

    /**
     * The same dimension id is emitted for every orientation. Mapping from orientation only makes
     * it emit again after each orientation change.
     */
    val seekButtonWidthResId: LiveData<Int> = orientation.map {
        R.dimen.playback_seek_button_width
    }

    val closedCaptionEnabled: LiveData<Boolean> = _closedCaptionEnabled

    /**
     * A null captions state shows the off icon.
     */
    val closedCaptionImageResId: LiveData<Int> = _closedCaptionEnabled.map { captionsEnabled ->
        when (captionsEnabled) {
            true -> R.drawable.ic_playback_cc_on
            else -> R.drawable.ic_playback_cc_off
        }
    }

    val isFullscreen : LiveData<Boolean> = _isFullscreen

    val fullScreenImageResId: LiveData<Int> = _isFullscreen.map { setToFullscreen ->
        if (setToFullscreen == true) {
            R.drawable.ic_playback_full_screen_exit
        } else {
            R.drawable.ic_playback_full_screen_enter
        }
    }

    val playbackEnded: LiveData<Boolean> = _playbackEnded

    val showEndCard: LiveData<Boolean> = _showEndCard

    val overlayPlayerParentResId = MutableLiveData<Int>(0)

    val playerContentProgress: Long?
        get() = _playerContentProgress

    /**
     * autostart seeds _playbackStarted, so a loaded video reaches the local player or the cast
     * session without a click. A null closedCaptionEnabled leaves the captions toggle inert.
     */
    fun setInitialValues(
        isLargeDevice: Boolean,
        orientation: Int,
        closedCaptionEnabled: Boolean?,
        autostart: Boolean,
        onRestartClick: (Video) -> Unit,
        isFullscreen: Boolean = false
    ) {
        _isLargeDevice.value = isLargeDevice
        _orientation.value = orientation
        _closedCaptionEnabled.value = closedCaptionEnabled
        _playbackStarted.value = autostart
        _onRestartClick = onRestartClick
        _isFullscreen.value = isFullscreen
    }

    fun onConfigurationChanged(newConfiguration: Configuration) {
        _orientation.value = newConfiguration.orientation
    }

    /**
     * Ignored until the video has loaded.
     */
    fun onPlayOrContinueClick() {
        video.value?.let {
            _playbackStarted.value = true
        }
    }

    /**
     * Clears the stored bookmark and the in-memory position before the callback runs, then marks
     * playback started.
     */
    fun onRestartClick() {
        video.value?.let {
            VideoProgressRepository.save(it.guid, 0)
            _playerContentProgress = 0
            _onRestartClick(it)
            _playbackStarted.value = true
        }
    }

    /**
     * Toggles only when a value exists; a null state stays null.
     */
    fun onClosedCaptionClick() {
        _closedCaptionEnabled.value?.let {enabled ->
            _closedCaptionEnabled.value = !enabled
        }
    }

    fun onFullscreenClick() {
        _isFullscreen.value?.let {fullscreen ->
            _isFullscreen.value = !fullscreen
        }
    }

    fun onPlaybackContentProgressUpdated(contentPositionMs: Long) {
        attemptToSaveProgress(contentPositionMs)
        attemptToShowEndcard(contentPositionMs)
    }

    private fun attemptToSaveProgress(contentPositionMs: Long) {
        video.value?.let { videoValue ->
            _playerContentProgress = contentPositionMs
            val contentPositionSecs = TimeUnit.MILLISECONDS.toSeconds(contentPositionMs)
            // Saves on whole-second multiples of 10 only. For example, 20_400 ms is 20 s, which
            // saves, while 25_000 ms is 25 s, which does not. Every update falling within second
            // 20 saves again.
            if (contentPositionSecs > 0 && contentPositionSecs % SAVE_PROGRESS_INTERVAL_SECS == 0L) {
                if (VideoUtils.shouldBookmark(videoValue)) {
                    VideoProgressRepository.save(videoValue.guid, contentPositionMs)
                }
            }
        }
    }

    private fun attemptToShowEndcard(contentPositionMs: Long) {
        video.value?.let { videoValue ->
            if (_showEndCard.value == null) {
                val contentPositionSecs = TimeUnit.MILLISECONDS.toSeconds(contentPositionMs)
                val duration = videoValue.durationInSeconds
                val endcardPositionFromEnd = VideoUtils.getEndcardPositionFromEnd(videoValue)
                // For example, with a duration of 1200 s and an end-from-end value of 30, the card
                // is raised at 1170 s or later. A null duration never raises it.
                if (duration != null && duration - endcardPositionFromEnd <= contentPositionSecs) {
                    _showEndCard.value = true
                }
            }
        }
    }

    fun onEndCardDismissed() {
        _showEndCard.value = false
    }

    /**
     * Autoplays the recommended next video unless the end card is showing. When the card is
     * visible, nothing is emitted here, and a null recommendation emits nothing either.
     */
    fun onPlaybackEnded() {
        _playbackEnded.value = true
        if (_showEndCard.value != true) {
            startNextContent(
                PlaybackInitiator.END_CARD_AUTOPLAY, videoRecommendation.value?.nextVideo
            )
        }
    }

    /**
     * A null video is ignored, so nextContent keeps its last value.
     */
    fun startNextContent(playbackInitiator: PlaybackInitiator, nextContent: Video?) {
        nextContent?.let { next ->
            _nextContent.value = NextContent(next, playbackInitiator)
        }
    }

    /**
     * Cast LiveData treats a null connection state as disconnected, so playbackVideo can emit
     * before this is called.
     */
    fun initializeCast(isConnected: Boolean) {
        _isCastConnected.value = isConnected
    }

    fun onCastConnected() {
        _isCastConnected.value = true
    }

    fun onCastDisconnected() {
        _isCastConnected.value = false
    }

    /**
     * Clearing the started flag sets both playbackVideo and chromecastVideo to null and shows the
     * poster, and fullscreen is left.
     */
    fun onNavigateToCast() {
        _playbackStarted.value = false
        _isFullscreen.value = false
    }

    companion object {
        /**
         * Progress is saved once per this many seconds of content position.
         */
        private const val SAVE_PROGRESS_INTERVAL_SECS = 10
    }
}
