/*
 * Runs the end card shown after playback: it derives display data for the next and recommended
 * videos from the shared PlaybackViewModel, and runs a pausable countdown that starts the next
 * video when it reaches zero. The seconds left are kept in _countdown and the running timer in
 * countdownTimer. A null timer means the countdown is paused, and the tap button text follows that
 * state. startCountdown resumes from the stored value, so resetCountdown must run first to begin
 * again from the maximum.
 */
package com.cw.app.ui.playback

import android.content.res.Resources
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cw.app.R
import com.cw.app.formatter.VideoTextFormatter
import com.cw.app.model.Video
import com.cw.app.model.VideoRecommendation
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.BuildableResource

class EndCardViewModel(private val playbackViewModel: PlaybackViewModel) : ViewModel() {

    private val _countdown = MutableLiveData<Int>(EndCardViewModel.MAX_COUNTDOWN)

    /**
     * Holds the running timer, or null while the countdown is stopped; it is LiveData so that
     * tapButtonTextResId can follow it.
     */
    private var countdownTimer = MutableLiveData<CountDownTimer?>(null)

    val showAdditionalInfo = LiveDataUtils.mapNegation(playbackViewModel.hasDetails)

    val nextVideo: LiveData<Video?> =
        LiveDataUtils.mapProperty(playbackViewModel.videoRecommendation, VideoRecommendation::nextVideo)

    val recommendedVideos: LiveData<List<Video>?> =
        LiveDataUtils.mapProperty(playbackViewModel.videoRecommendation, VideoRecommendation::recommendedVideos)

    val posterUrl: LiveData<String?> = Transformations.map(nextVideo) { it?.thumbnailUrl }

    val seriesName: LiveData<String?> = Transformations.map(nextVideo) { it?.seriesName }

    val subtitle: LiveData<BuildableResource<String>> = Transformations.map(nextVideo) { video ->
        object : BuildableResource<String> {
             // Builds the season and episode text when resources are supplied; with no next video
             // the result is an empty string.
             override fun build(resources: Resources): String {
                 return video?.let { VideoTextFormatter.getSeasonEpisodeText(resources, it) } ?: ""
             }
        }
    }

    val tapButtonTextResId: LiveData<Int> = Transformations.map(countdownTimer) { timer ->
        if (timer != null) R.string.playback_tap_to_pause else R.string.playback_tap_to_resume
    }

    private val _countdownTextResource = object: BuildableResource<Spanned> {
        override fun build(resources: Resources): Spanned {
            val builder = SpannableStringBuilder()
            val countdownFormat = resources.getString(R.string.playback_countdown)
            // Splits the localized format at its "%s" so the seconds part can be styled on its
            // own.
            val secondsSplit = countdownFormat.indexOf("%s")
            if (secondsSplit >= 0) {
                // Build countdown message with the seconds part emphasized
                builder.append(countdownFormat, 0, secondsSplit)

                val secondsFormat = resources.getString(
                        R.string.second_abbreviated,
                        _countdown.value.toString())

                builder.append(secondsFormat)

                // Spans run from the split to the current end, covering only the inserted seconds
                // text; exclusive flags keep the text appended next outside the styling.
                builder.setSpans(
                    arrayOf<Any>(
                        RelativeSizeSpan(2.0f),
                        TypefaceSpan(resources.getString(R.string.default_font)),
                        StyleSpan(Typeface.BOLD)
                    ),
                    secondsSplit,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Skips the two characters of "%s" and appends the rest of the format without
                // styling.
                builder.append(countdownFormat,
                        secondsSplit + 2,
                        countdownFormat.length)
            } else {
                // A format without "%s" is shown as is, with no seconds in it.
                builder.append(countdownFormat)
            }

            return builder
        }
    }

    /**
     * Every countdown change emits the same builder object; the emission prompts observers to
     * rebuild, and build reads _countdown.value at that time.
     */
    val countdownTextResource: LiveData<BuildableResource<Spanned>> = Transformations.map(_countdown) {
        _countdownTextResource
    }

    val playerContainerResId = playbackViewModel.overlayPlayerParentResId

    fun onMiniClick() {
        // Only dismiss the end card while playback has not ended
        if (playbackViewModel.playbackEnded.value != true) {
            playbackViewModel.onEndCardDismissed()
        }
    }

    fun resetCountdown() {
        stopCountdown()
        _countdown.value = EndCardViewModel.MAX_COUNTDOWN
    }

    fun startCountdown() {
        // Cancels any running timer first so two timers never write into _countdown at once.
        stopCountdown()
        val countdown = _countdown.value
        // A stored count of 0 or null starts nothing, so an expired countdown needs resetCountdown
        // before it can run again.
        if (countdown != null && countdown > 0) {
            countdownTimer.value = object: CountDownTimer(countdown * 1000L, 500L) {
                override fun onFinish() {
                    // Forces 0 because the last tick can round up, for example 500 ms left rounds
                    // to 1.
                    _countdown.value = 0
                    onCountdownExpired()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Rounds to whole seconds: 14,400 ms gives 14 and 14,600 gives 15. With 500 ms
                    // ticks, the value changes about once per second and is written only when it
                    // differs.
                    val secondsLeft = Math.round(millisUntilFinished / 1000.0f)
                    if (secondsLeft != _countdown.value) {
                        _countdown.value = secondsLeft
                    }
                }
            }
            countdownTimer.value?.start()
        }
    }

    fun stopCountdown() {
        countdownTimer.value?.let {
            it.cancel()
            countdownTimer.value = null
        }
    }

    fun onCountdownButtonClick() {
        if (countdownTimer.value == null) {
            startCountdown()
        } else {
            stopCountdown()
        }
    }

    internal fun onCountdownExpired() {
        playbackViewModel.startNextContent(
            PlaybackInitiator.END_CARD_AUTOPLAY,
            nextVideo.value
        )
    }

    fun onNextClick() {
        playbackViewModel.startNextContent(
            PlaybackInitiator.END_CARD_USER_SELECTED,
            nextVideo.value
        )
    }

    fun onVideoClick(video: Video) {
        playbackViewModel.startNextContent(
            PlaybackInitiator.END_CARD_USER_SELECTED,
            video
        )
    }

    companion object {
        /**
         * The number of seconds the countdown starts from after a reset.
         */
        private const val MAX_COUNTDOWN = 15

        /**
         * Sets each span in [spans] between [start] and [end].
         */
        private fun SpannableStringBuilder.setSpans(
            spans: Array<Any>,
            start: Int,
            end: Int,
            flags: Int) {
            spans.forEach { setSpan(it, start, end, flags) }
        }
    }
}
