/*
 * Turns player callbacks into mParticle analytics events and user attributes for on-demand and
 * live playback. A playback request or restart builds a base attribute map, and on-demand ones
 * also store the video. Most playback events then copy that map, add elapsed and remaining
 * seconds, and are sent with the series name as a flag when a video is known. Position reports are
 * compared with a remembered content position to detect the 10%, 50% and 90% points. Requests,
 * restarts and seeks clear that remembered position. Ad ends, completions and started videos also
 * update counters and lists on the current mParticle user.
 */
package com.cw.app.ui.playback.analytics

import android.content.Context
import com.cw.app.analytics.MParticle
import com.cw.app.analytics.MParticleAttribute
import com.cw.app.model.LiveStreamAnalytics
import com.cw.app.model.Video
import com.cw.app.setting.playback.TimeOfDayUsageSetting
import com.cw.app.ui.playback.PlaybackInitiator
import com.cw.app.ui.playback.player.Ad
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlayerState
import com.cw.app.ui.playback.player.PositionState
import com.mparticle.MParticle.EventType
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MParticlePlaybackModule(
    private val context: Context,
    initiator: PlaybackInitiator
) : PlaybackModule {

    companion object {
        /**
         * Minimum forward gap, in milliseconds of content position, that a report must exceed
         * before progress milestones are checked.
         */
        private const val PROGRESS_DELTA_THRESHOLD = 5000

        private const val USER_ATTRIBUTE_KEY_TOTAL_VIDEOS_WATCHED = "Total Videos Watched"
        private const val USER_ATTRIBUTE_KEY_SERIES_WATCHED = "Series Watched"
        private const val USER_ATTRIBUTE_KEY_LAST_VIDEO_WATCHED = "Last Video Watched"
        private const val USER_ATTRIBUTE_KEY_CLOSED_CAPTIONS = "Closed Captions"
        private const val USER_ATTRIBUTE_KEY_TIME_OF_DAY = "Time of Day"
        private const val USER_ATTRIBUTE_KEY_TOTAL_ADS_SEEN = "Total Ads Seen"
    }

    /**
     * Only home and show page initiators name a source page. For any other initiator this stays
     * null and SOURCE_PAGE is left out of every map.
     */
    private val source = when (initiator) {
        PlaybackInitiator.HOME_PAGE -> "Home"
        PlaybackInitiator.SHOW_PAGE -> "Show"
        else -> null
    }

    /**
     * Baseline for milestone detection. Null means no baseline yet, so the next position report
     * only records its position.
     */
    private var lastContentPosition: Long? = null
    /**
     * Only on-demand requests and restarts assign this. It supplies the Google.Label flag, the
     * duration used for time remaining, and the video recorded as started.
     */
    private var video: Video? = null
    /**
     * Base attributes copied into each playback event. It is empty until a request arrives, so
     * earlier events carry only timing keys.
     */
    private var metadataInfo: Map<String, String> = emptyMap()

    /**
     * Replaces the base map with the core video fields plus the fixed site, show page and Nielsen
     * values.
     */
    private fun createMetadataInfo(video: Video) {
        metadataInfo = createCoreInfo(video).also {
            it[MParticleAttribute.SOURCE_SITE.key] = "Mobile App"
            it[MParticleAttribute.SOURCE_SHOW_PAGE.key] = video.showSlug
            it[MParticleAttribute.NIELSEN_PLAYER.key] = "False"
        }
    }

    /**
     * A live stream gives only a content id and show slug, so its base map has no series, episode
     * or length fields.
     */
    private fun createMetadataInfo(stream: LiveStreamAnalytics) {
        metadataInfo = hashMapOf(
            MParticleAttribute.CONTENT_ID.key to stream.videoGuid,
            MParticleAttribute.SOURCE_SITE.key to "Mobile App",
            MParticleAttribute.SOURCE_SHOW_PAGE.key to stream.showSlug,
            MParticleAttribute.NIELSEN_PLAYER.key to "False"
        ).also {
            source?.let { source -> it[MParticleAttribute.SOURCE_PAGE.key] = source }
        }
    }

    /**
     * Shared by the playback base map and by the Chromecast and end-card events. It returns a
     * fresh mutable map on each call so callers can add keys. TYPE is "Full" for episodes and
     * "Clip" otherwise.
     */
    private fun createCoreInfo(video: Video): HashMap<String, String> = hashMapOf(
        MParticleAttribute.SERIES_NAME.key to video.seriesName,
        MParticleAttribute.CONTENT_ID.key to video.guid,
        MParticleAttribute.TYPE.key to if (video.isEpisode) "Full" else "Clip",
        MParticleAttribute.SEASON_NUMBER.key to video.seasonNumberText,
        MParticleAttribute.EPISODE_NAME.key to video.title,
        MParticleAttribute.EPISODE_NUMBER.key to video.episodeNumber,
        MParticleAttribute.LENGTH.key to video.durationInSecondsText,
        MParticleAttribute.AIR_DATE.key to video.airDateText
    ).also {
        source?.let { source -> it[MParticleAttribute.SOURCE_PAGE.key] = source }
    }

    override fun onPlaybackRequested(
        playerState: PlayerState,
        video: Video,
        contentStartPosition: Long
    ) {
        // The video is assigned before any event is built, so populatePlaybackTime already uses
        // the new video's duration.
        this.video = video
        createMetadataInfo(video)

        createPlaybackEventInfo(playerState).also {
            // Any positive start position counts as a resume. For example, 0 gives "Auto-Start"
            // and 120000 gives "Resume".
            it[MParticleAttribute.VIDEO_START_TYPE.key] =
                if (contentStartPosition > 0) "Resume" else "Auto-Start"
            sendPlaybackEvent("Video Auto-Starts", it)
        }
        // Clearing the baseline keeps the first report for the new content from being compared
        // with the previous content's position.
        lastContentPosition = null
    }

    override fun onLivePlaybackRequested(playerState: PlayerState, liveStreamAnalytics: LiveStreamAnalytics) {
        createMetadataInfo(liveStreamAnalytics)
        createPlaybackEventInfo(playerState).also {
            it[MParticleAttribute.VIDEO_START_TYPE.key] = "Auto-Start"
            sendPlaybackEvent("Video Auto-Starts", it)
        }
        lastContentPosition = null
    }

    override fun onRestartClicked(playerState: PlayerState, video: Video) {
        this.video = video
        createMetadataInfo(video)
        createPlaybackEventInfo(playerState)
            .also {
                it[MParticleAttribute.VIDEO_START_TYPE.key] = "Auto-Start"
                sendPlaybackEvent("Video Restart", it)
            }
        lastContentPosition = null
    }

    override fun onPlaybackStarted(playerState: PlayerState, adState: AdState?, playing: Boolean) {
        // While an ad break is current, no pause or resume is sent. Ads are reported through
        // onAdStarted and onAdEnded instead.
        if (adState?.currentAdBreak != null) return
        if (playing) {
            sendResumeEvent(playerState)
        } else {
            sendPauseEvent(playerState)
        }
    }

    override fun onPlaybackPlaying(playerState: PlayerState) {
        sendResumeEvent(playerState)
    }

    override fun onPlaybackPaused(playerState: PlayerState) {
        sendPauseEvent(playerState)
    }

    override fun onPlaybackSeeking(playerState: PlayerState, position: Long) {
        // Dropping the baseline means a forward jump is not counted as watched progress. The next
        // report sets a new baseline.
        lastContentPosition = null
        sendPlaybackEvent("Video Seek", createPlaybackEventInfo(playerState))
    }

    override fun onPlaybackRewind(playerState: PlayerState) {
        sendPlaybackEvent("Video Go Back 10 Seconds", createPlaybackEventInfo(playerState))
    }

    override fun onPlaybackFastForward(playerState: PlayerState) {
        sendPlaybackEvent("Video Fast Forward 10 Seconds", createPlaybackEventInfo(playerState))
    }

    override fun onAdStarted(playerState: PlayerState, adState: AdState, ad: Ad) {
        sendAdEvent("Video Ad Start", playerState, ad)
    }

    override fun onAdEnded(playerState: PlayerState, adState: AdState, ad: Ad) {
        // The counter grows only when an ad end is reported, before the completion event is sent.
        incrementUserAttribute(USER_ATTRIBUTE_KEY_TOTAL_ADS_SEEN)
        sendAdEvent("Video Ad Complete", playerState, ad)
    }

    override fun onClosedCaptioningChanged(playerState: PlayerState, value: Boolean) {
        val setting = if (value) "On" else "Off"
        createPlaybackEventInfo(playerState).also {
            it[MParticleAttribute.CLOSED_CAPTION_SETTING.key] = setting
            // The language is fixed, with the on/off state appended, for example "English, On".
            it[MParticleAttribute.CLOSED_CAPTION_LANGUAGE.key] = "English, $setting"
            sendPlaybackEvent("Toggle Closed Captions", it)
        }

        // The setting is also kept as a user attribute. This is skipped when there is no current
        // user.
        MParticle.currentUser?.setUserAttribute(
            USER_ATTRIBUTE_KEY_CLOSED_CAPTIONS,
            setting
        )
    }

    override fun onPlaybackPositionReporting(playerState: PlayerState, positionState: PositionState) {
        val lastPosition = lastContentPosition
        val currentPosition = positionState.contentPosition

        // The first report after a reset, or any backward move, only resets the baseline and
        // returns without checking milestones.
        if (lastPosition == null || currentPosition < lastPosition) {
            lastContentPosition = currentPosition
            return
        }

        // Progress milestones are only evaluated once playback has moved far enough forward.
        if (currentPosition - lastPosition <= PROGRESS_DELTA_THRESHOLD) return

        // Progress is the fraction of contentDuration. Example: baseline 40000, current 46000,
        // duration 90000. The gap of 6000 exceeds 5000, previous progress is 0.444 and current is
        // 0.511, so the 50% event fires.
        val previousProgress = lastPosition.toDouble() / positionState.contentDuration
        val currentProgress = currentPosition.toDouble() / positionState.contentDuration

        if (previousProgress < 0.1 && currentProgress >= 0.1) recordStartedVideo()

        // The 50% event needs current progress below 0.9. If one step crosses both 0.5 and 0.9,
        // only "Video Complete" fires.
        if (previousProgress < .5 && currentProgress in .5..<.9) {
            sendPlaybackEvent("Video 50% Complete", createPlaybackEventInfo(playerState))
        } else if (previousProgress < .9 && currentProgress >= .9) {
            incrementUserAttribute(USER_ATTRIBUTE_KEY_TOTAL_VIDEOS_WATCHED)
            sendPlaybackEvent("Video Complete", createPlaybackEventInfo(playerState))
        }

        // The baseline moves only after a step larger than the threshold. Smaller steps return
        // early and leave it in place, so they accumulate until the gap exceeds 5000.
        lastContentPosition = currentPosition
    }

    /**
     * Chromecast events carry only the core video fields, with no timing, site or Nielsen keys.
     */
    override fun onChromecastInitiated(playerState: PlayerState, video: Video) {
        MParticle.sendEvent("Chromecast", EventType.UserPreference, createCoreInfo(video))
    }

    /**
     * Full screen changes are sent as UserPreference rather than the default Other type.
     */
    override fun onEnterFullScreen(playerState: PlayerState) {
        sendPlaybackEvent(
            "Enter Full Screen",
            createPlaybackEventInfo(playerState),
            EventType.UserPreference
        )
    }

    override fun onExitFullScreen(playerState: PlayerState) {
        sendPlaybackEvent(
            "Exit Full Screen",
            createPlaybackEventInfo(playerState),
            EventType.UserPreference
        )
    }

    /**
     * End-card events describe the recommended video passed in, not the one stored in this module.
     */
    override fun onEndCardAutoPlay(video: Video) {
        MParticle.sendEvent("Recommendation Auto-Play", EventType.Other, createCoreInfo(video))
    }

    override fun onEndCardManualPlay(video: Video) {
        MParticle.sendEvent("Recommendation Clicked", EventType.Other, createCoreInfo(video))
    }

    private fun sendResumeEvent(playerState: PlayerState) {
        createPlaybackEventInfo(playerState).also {
            it[MParticleAttribute.VIDEO_START_TYPE.key] = "Resume"
            sendPlaybackEvent("Video Resume", it)
        }
    }

    private fun sendPauseEvent(playerState: PlayerState) {
        sendPlaybackEvent("Video Pause", createPlaybackEventInfo(playerState))
    }

    /**
     * Copying keeps per-event keys such as timing or ad fields out of the shared base map.
     */
    private fun createPlaybackEventInfo(playerState: PlayerState): MutableMap<String, String> =
        HashMap<String, String>(metadataInfo).also {
            populatePlaybackTime(playerState, it)
        }

    private fun createAdEventInfo(ad: Ad): MutableMap<String, String> = hashMapOf(
        MParticleAttribute.AD_ID.key to ad.id,
        MParticleAttribute.AD_TITLE.key to ad.title
    )

    private fun sendPlaybackEvent(
        eventName: String,
        eventInfo: Map<String, String>,
        eventType: EventType = EventType.Other
    ) {
        // The cast holds because every caller passes a map built by createPlaybackEventInfo, which
        // is a HashMap. Any other map type would throw ClassCastException.
        val builder = MParticle.createEventBuilder(eventName, eventType, eventInfo as HashMap<String, String>)
        video?.seriesName?.let { builder.addCustomFlag("Google.Label", it) }
        MParticle.sendEvent(builder.build())
    }

    private fun sendAdEvent(eventName: String, playerState: PlayerState, ad: Ad) {
        createPlaybackEventInfo(playerState)
            .also {
                // Ad id and title are layered on top of the playback attributes and timing.
                it.putAll(createAdEventInfo(ad))
                sendPlaybackEvent(eventName, it)
            }
    }

    private fun populatePlaybackTime(
        playerState: PlayerState,
        eventInfo: MutableMap<String, String>
    ) {
        val positionState = playerState.positionState
        // Elapsed time is truncated to whole seconds, for example 65999 ms becomes 65.
        val timeElapsed = TimeUnit.MILLISECONDS.toSeconds(positionState.contentPosition)
        // The stored video's duration is preferred. Otherwise playbackDuration is converted from
        // milliseconds. Example: duration 1320 and elapsed 65 give a time remaining of 1255. When
        // the duration is zero or less, time remaining is omitted.
        val durationSeconds = video?.durationInSeconds
            ?: TimeUnit.MILLISECONDS.toSeconds(positionState.playbackDuration).toInt()

        eventInfo[MParticleAttribute.TIME_ELAPSED.key] = timeElapsed.toString()

        if (durationSeconds > 0) {
            eventInfo[MParticleAttribute.TIME_REMAINING.key] =
                (durationSeconds - timeElapsed).toString()
        }
    }

    override fun destroy() {
        // no-op
    }

    private fun incrementUserAttribute(key: String) {
        MParticle.currentUser?.apply {
            // A missing or non-integer stored value counts as 0, so the first increment writes 1.
            setUserAttribute(key, (userAttributes[key]?.toString()?.toIntOrNull() ?: 0) + 1)
        }
    }

    private fun recordStartedVideo() {
        MParticle.currentUser?.apply {
            video?.let {
                // The series list reuses the stored collection or starts a new ArrayList. The
                // attribute is written again only when the series is not already in the list.
                setUserAttribute(USER_ATTRIBUTE_KEY_LAST_VIDEO_WATCHED, it.guid)
                (userAttributes[USER_ATTRIBUTE_KEY_SERIES_WATCHED] as? MutableCollection<Any?>
                    ?: ArrayList())
                    .let { attr ->
                        if (!attr.contains(it.seriesName)) {
                            attr.add(it.seriesName)
                            setUserAttribute(USER_ATTRIBUTE_KEY_SERIES_WATCHED, attr)
                        }
                    }
            }

            TimeOfDayUsageSetting(context)
                .let {
                    // The usage count for the current hour of day is incremented. If the setting
                    // holds no value, nothing is saved and no time-of-day attribute is set.
                    val usage = it.value?.incrementUsage(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                    if (usage != null) {
                        it.value = usage

                        // This picks the largest bucket, and the strict comparisons let earlier
                        // buckets win ties. For example, morning 3, afternoon 3, evening 5 and
                        // night 5 yield "Evening".
                        var timeOfDay = "Morning"
                        var previousValue = usage.morning
                        if (usage.afternoon > previousValue) {
                            timeOfDay = "Afternoon"
                            previousValue = usage.afternoon
                        }
                        if (usage.evening > previousValue) {
                            timeOfDay = "Evening"
                            previousValue = usage.evening
                        }
                        if (usage.night > previousValue) timeOfDay = "Night"
                        setUserAttribute(USER_ATTRIBUTE_KEY_TIME_OF_DAY, timeOfDay)
                    }
                }
        }
    }
}
