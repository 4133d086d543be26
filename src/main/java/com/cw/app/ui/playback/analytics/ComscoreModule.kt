/*
 * Reports playback to Comscore streaming analytics in response to player and ad lifecycle
 * callbacks. A playback request builds and keeps the content metadata for that video. Each later
 * callback does one of three things to the single StreamingAnalytics instance: it starts content
 * tracking from the kept builder, starts ad tracking with fresh ad metadata, or pauses. Ad breaks
 * pause content, and content resumes after every break except a post-roll.
 */
package com.cw.app.ui.playback.analytics

import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.cw.app.model.Video
import com.cw.app.ui.playback.player.Ad
import com.cw.app.ui.playback.player.AdBreak
import com.cw.app.ui.playback.player.AdLocation
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlayerState
import java.util.Calendar

class ComscoreModule : PlaybackModule {
    private val streamingAnalytics = StreamingAnalytics()
    /**
     * This is null until the first playback request, and each new request replaces it. Content
     * tracking therefore does nothing before a request and uses the latest video's metadata
     * afterward.
     */
    private var contentMetadataBuilder: ContentMetadata.Builder? = null

    override fun onPlaybackRequested(
            playerState: PlayerState,
            video: Video,
            contentStartPosition: Long,
    ) {
        val contentMetadataBuilder = ContentMetadata.Builder()
        this.contentMetadataBuilder = contentMetadataBuilder
        // One Calendar in the device's default time zone is reused for both dates. Each block
        // reassigns its time before reading any fields.
        val calendarInstance: Calendar = Calendar.getInstance()

        contentMetadataBuilder.apply {
            uniqueId(video.guid)
            // Duration is in seconds and is multiplied into milliseconds, so 42 s becomes 42000.
            // The call is skipped when the duration is null.
            video.durationInSeconds?.let { length(it * 1000L) }
            publisherName("The CW Network")
            programTitle(video.seriesName)
            programId(video.guid)
            episodeTitle(video.title)
            episodeId(video.guid)
            episodeSeasonNumber(video.seasonNumberText)
            episodeNumber(video.episodeNumber)
            genreName(video.comscoreGenre)
            carryTvAdvertisementLoad(video.isC3Asset)
            video.startTime?.let {
                calendarInstance.time = it
                // Calendar.MONTH is zero-based, so March (2) is sent as 3.
                dateOfDigitalAiring(
                        calendarInstance.get(Calendar.YEAR),
                        calendarInstance.get(Calendar.MONTH) + 1,
                        calendarInstance.get(Calendar.DAY_OF_MONTH)
                )
                // HOUR_OF_DAY uses the 24-hour clock, so 9 PM is sent as 21.
                timeOfDigitalAiring(
                        calendarInstance.get(Calendar.HOUR_OF_DAY),
                        calendarInstance.get(Calendar.MINUTE)
                )
            }
            // The TV airing gets only a date and no time of day.
            video.airDate?.let {
                calendarInstance.time = it
                dateOfTvAiring(
                        calendarInstance.get(Calendar.YEAR),
                        calendarInstance.get(Calendar.MONTH) + 1,
                        calendarInstance.get(Calendar.DAY_OF_MONTH)
                )
            }
            stationTitle("CW Seed")
            dictionaryClassificationC3("cwtv")
            dictionaryClassificationC4(video.comscoreSeriesCode)

            // Comscore content media types: 112 for full episodes, 111 otherwise.
            video.isEpisode.let {
                classifyAsCompleteEpisode(it)
                mediaType(
                        if (it) {
                            112
                        } else {
                            111
                        }
                )
            }
        }
    }

    override fun onPlaybackPrepared(playerState: PlayerState, adState: AdState?) {
        // If no ad break is current at prepare time, content tracking starts immediately.
        // Otherwise onAdStarted reports the ad first.
        if (adState?.currentAdBreak == null) {
            startContentTracking()
        }
    }

    override fun onPlaybackStarted(
            playerState: PlayerState,
            adState: AdState?,
            playing: Boolean,
    ) {
        // Only the not-playing case acts here. A start that is already playing leaves content
        // tracking to the prepared and playing callbacks.
        if (!playing) {
            stopTracking()
        }
    }

    override fun onPlaybackPlaying(playerState: PlayerState) {
        startContentTracking()
    }

    override fun onPlaybackPaused(playerState: PlayerState) {
        stopTracking()
    }

    override fun onPlaybackStopped(playerState: PlayerState) {
        stopTracking()
    }

    override fun onAdBreakStarted(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {
        // Stop tracking main asset.
        stopTracking()
    }

    override fun onAdBreakEnded(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {
        // Resume tracking main asset if we're not done with it yet.
        if (adState.getAdLocation(adBreak) != AdLocation.POST_ROLL) {
            startContentTracking()
        }
    }

    override fun onAdStarted(playerState: PlayerState, adState: AdState, ad: Ad) {
        val adBreak = adState.currentAdBreak
        // An ad that arrives without a current break is not reported, because its location cannot
        // be derived.
        if (adBreak != null) {
            startAdTracking(adState.getAdLocation(adBreak), ad)
        }
    }

    override fun onAdEnded(playerState: PlayerState, adState: AdState, ad: Ad) {
        // This only pauses. onAdBreakEnded decides whether content resumes.
        stopTracking()
    }

    override fun onPlaybackEnded(playerState: PlayerState) {
        stopTracking()
    }

    override fun destroy() {
        stopTracking()
    }

    private fun startContentTracking() {
        // The metadata is rebuilt from the builder on every start. Each resume therefore restores
        // the content fields after ad metadata has replaced them.
        contentMetadataBuilder?.let {
            streamingAnalytics.setMetadata(it.build())
            streamingAnalytics.notifyPlay()
        }
    }

    private fun startAdTracking(adLocation: AdLocation, ad: Ad) {
        val adMetaDataBuilder = AdvertisementMetadata.Builder()
        adMetaDataBuilder.length(ad.duration)
        // Comscore on-demand ad media types.
        val mediaType =
                when (adLocation) {
                    AdLocation.PRE_ROLL -> 211
                    AdLocation.MID_ROLL -> 212
                    AdLocation.POST_ROLL -> 213
                }
        adMetaDataBuilder.mediaType(mediaType)
        streamingAnalytics.setMetadata(adMetaDataBuilder.build())
        streamingAnalytics.notifyPlay()
    }

    private fun stopTracking() {
        // Pause is the only stop signal sent. It covers pauses, stops, ends, ad transitions and
        // destroy alike.
        streamingAnalytics.notifyPause()
    }
}
