/*
 * Bridges the app's Player and the IMA SDK's server-side stream ads: construction registers a
 * player callback, wraps the player in a VideoStreamPlayer adapter inside a stream display
 * container, and creates an AdsLoader. prepareVideo then requests a VOD stream, and when the SDK
 * delivers a StreamManager it is installed and the player is told ads are available. SDK ad events
 * and errors become Player notifications. streamManager, initialPosition and snapBackPositionMs
 * are shared between the SDK callbacks and the player callback, to convert between stream and
 * content time and to force unplayed breaks before a seek target. destroy detaches listeners and
 * frees the container.
 */
package com.cw.app.ui.playback.ads

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import com.cw.app.R
import com.cw.app.model.Video
import com.cw.app.setting.app.DoNotSellSetting
import com.cw.app.setting.app.UniqueIDSetting
import com.cw.app.support.InvocationChain
import com.cw.app.ui.playback.ads.ObstructionPurpose.CLOSE_AD
import com.cw.app.ui.playback.ads.ObstructionPurpose.NOT_VISIBLE
import com.cw.app.ui.playback.ads.ObstructionPurpose.OTHER
import com.cw.app.ui.playback.ads.ObstructionPurpose.VIDEO_CONTROLS
import com.cw.app.ui.playback.player.AdBreak
import com.cw.app.ui.playback.player.AdBreakState
import com.cw.app.ui.playback.player.AdExceptionType
import com.cw.app.ui.playback.player.AdModule
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.Player
import com.cw.app.ui.playback.player.PlayerCallback
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError.AdErrorType.LOAD
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CLICKED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.COMPLETED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CUEPOINTS_CHANGED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.STARTED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.TAPPED
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory.createStreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.ads.interactivemedia.v3.api.UiElement
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlin.LazyThreadSafetyMode.NONE

/**
 * The view group hosts the SDK's ad UI, and the obstructions are registered with the display
 * container once, in init.
 */
internal class GoogleIMAModule(
        private val context: Context,
        private val player: Player,
        private val adViewGroup: ViewGroup,
        obstructions: List<Obstruction>
) : AdModule {
    private val sdkFactory = ImaSdkFactory.getInstance()
    private val playerCallback = createPlayerCallback()
    /**
     * Holds the callbacks the SDK registers through the VideoStreamPlayer adapter; ID3 user text
     * from the player is fanned out to all of them.
     */
    private val videoStreamPlayerCallbacks = InvocationChain<VideoStreamPlayerCallback>()
    /**
     * One listener object serves both the loader and the stream manager, so the same instance must
     * be passed to the remove calls in destroy and setStreamManager.
     */
    private val adsListener = object : AdEventListener, AdErrorListener, AdsLoadedListener {
        override fun onAdError(event: AdErrorEvent) {
            val error = event.error
            // Only LOAD errors map to AdExceptionType.LOAD; every other SDK error type becomes
            // OTHER.
            val exceptionType = when (error.errorType) {
                LOAD -> AdExceptionType.LOAD
                else -> AdExceptionType.OTHER
            }
            player.notifyAdError(PlaybackException(exceptionType, cause = error))
        }

        override fun onAdEvent(event: AdEvent) {
            when (event.type) {
                STARTED -> player.notifyAdStarted(AdBreakState.IN_PROGRESS, createAd(event.ad))
                COMPLETED -> {
                    val ad = event.ad
                    val adPodInfo = ad.adPodInfo
                    // The break ends only when the completed ad is the last in its pod: position 3
                    // of 3 gives ENDED, 2 of 3 gives IN_PROGRESS.
                    val adBreakState = when (adPodInfo.adPosition == adPodInfo.totalAds) {
                        true -> AdBreakState.ENDED
                        false -> AdBreakState.IN_PROGRESS
                    }
                    player.notifyAdEnded(adBreakState, createAd(ad))
                }
                TAPPED, CLICKED -> player.onAdViewTapped()
                // The player is only told that cue points changed; it reads the new breaks through
                // createAdState.
                CUEPOINTS_CHANGED -> player.notifyAdsChanged()
                else -> {}
            }
        }

        override fun onAdsManagerLoaded(event: AdsManagerLoadedEvent) {
            // The manager is installed before the player is notified, so position conversions made
            // during notifyAdsAvailable already use it.
            setStreamManager(event.streamManager)

            player.notifyAdsAvailable(this@GoogleIMAModule)
        }
    }
    private val displayContainer: StreamDisplayContainer
    /**
     * Null until the SDK loads a stream and again after destroy; conversions return null and seek
     * redirection is skipped while it is null.
     */
    private var streamManager: StreamManager? = null
    /**
     * Content position in milliseconds that playback starts from, recorded by prepareVideo.
     */
    private var initialPosition = 0L
    /**
     * Seek target to restore once a forced ad break ends; 0 means there is none.
     */
    private var snapBackPositionMs = 0L
    val adsLoader: AdsLoader

    /**
     * Order matters: the container needs the adapter player, and the loader needs the container.
     */
    init {
        player.addCallback(playerCallback)

        val videoStreamPlayer = createVideoStreamPlayer()

        displayContainer = createStreamDisplayContainer(adViewGroup, videoStreamPlayer)

        obstructions.forEach { displayContainer.registerFriendlyObstruction(getFriendlyObstruction(it)) }

        adsLoader = sdkFactory.createAdsLoader(
                context,
                sdkFactory.createImaSdkSettings().apply { isDebugMode = false },
                displayContainer
        ).apply {
            addAdErrorListener(adsListener)
            addAdsLoadedListener(adsListener)
        }
    }

    private fun createPlayerCallback() = object : PlayerCallback {
        // Seeking past an unplayed ad break jumps to that break first and remembers the requested position
        override fun onSeekRequested(position: Long): Long {
            var newPosition = position
            // Example: an unplayed cue at 300 s, a start position mapping to 120 s of stream time,
            // and a seek to 600000 ms give a cue start above 120, so 600000 is saved and 300000
            // returned. Cues at or before the start position are never forced.
            streamManager?.let {
                val previousCuePoint = it.getPreviousCuePointForStreamTime(position.convertMillisecondsToSeconds())
                val initialContentPositionForStreamTime = when (initialPosition > 0) {
                    // A zero start position, or one that cannot be mapped yet, makes 0.0 the
                    // threshold, so any earlier unplayed cue qualifies.
                    true -> getPlayerPosition(initialPosition)?.convertMillisecondsToSeconds() ?: 0.0
                    else -> 0.0
                }

                if (previousCuePoint != null && !previousCuePoint.isPlayed && previousCuePoint.startTime > initialContentPositionForStreamTime) {
                    snapBackPositionMs = position
                    newPosition = previousCuePoint.startTime.convertSecondsToMilliseconds()
                }
            }
            return newPosition
        }

        override fun onId3UserTextReceived(userText: String) {
            videoStreamPlayerCallbacks.invoke(VideoStreamPlayerCallback::onUserTextReceived, userText)
        }

        override fun onPlaybackEnded() {
            // Signals the loader that content playback finished.
            adsLoader.contentComplete()
        }
    }

    fun prepareVideo(video: Video, initialPosition: Long, nielsenId: String?) {
        // The request completes asynchronously through onAdsManagerLoaded; initialPosition is read
        // later by onSeekRequested.
        adsLoader.requestStream(buildStreamRequest(video, nielsenId))

        this.initialPosition = initialPosition
    }

    /**
     * The stream manager is detached and destroyed before the loader listeners are removed and the
     * container is destroyed.
     */
    fun destroy() {
        player.removeCallback(playerCallback)
        setStreamManager(null)
        adsLoader.removeAdErrorListener(adsListener)
        adsLoader.removeAdsLoadedListener(adsListener)
        displayContainer.unregisterAllFriendlyObstructions()
        displayContainer.destroy()
    }

    /**
     * Any exception from the advertising ID lookup falls back to the stored unique ID setting.
     */
    private fun getDeviceId() = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id
    } catch (e: Exception) {
        UniqueIDSetting(context).value
    }

    private fun buildStreamRequest(video: Video, nielsenId: String?): StreamRequest {
        // C3 assets are requested by c3Guid, all others by guid.
        val assetKey = when {
            video.isC3Asset -> video.c3Guid
            else -> video.guid
        }
        val request = sdkFactory.createVodStreamRequest("CONTENT_SOURCE_ID", assetKey, "YOUR_API_KEY")
        // The device ID is looked up again for every request.
        request.adTagParameters = createAdTagParams(video.adZone, getDeviceId(), nielsenId)

        return request
    }

    private fun createAdTagParams(
            adZone: String?,
            deviceId: String?,
            nielsenId: String? = null
    ): Map<String, String> {
        // A null device ID is sent as the literal "optout" in both IDFA and devid.
        val resolvedDeviceId = deviceId ?: "optout"
        val isTablet = context.resources.getBoolean(R.bool.is_tablet)
        // Two vocabularies are used: the iu path says "androidphone" while the custom parameters
        // say "androidhandset" for non-tablets.
        val deviceType =
            when {
                isTablet -> "androidtablet"
                else -> "androidphone"
            }
        val custParamsDeviceType =
            when {
                isTablet -> "androidtablet"
                else -> "androidhandset"
            }

        return mutableMapOf<String, String>().apply {
            // For a phone with adZone "news" this yields "AD_NETWORK_CODE/news//androidphone";
            // String.format writes a null adZone as "null".
            put("iu", String.format("AD_NETWORK_CODE/%s//%s", adZone, deviceType))
            put("description_url", "www.tvapp.example")
            // rdp is added only when the do-not-sell setting is enabled.
            if (DoNotSellSetting(context).isEnabled) {
                put("rdp", "1")
            }
            // Building on Uri.EMPTY produces "?AD_POD=Mobile%20App&device=…" with each value
            // URL-encoded; substring(1) drops the leading "?" so cust_params holds only the
            // encoded pairs.
            Uri.EMPTY.buildUpon().apply {
            	appendQueryParameter("AD_POD", "Mobile App")
            	appendQueryParameter("device", custParamsDeviceType)
            	appendQueryParameter("DV_SDK", "android")
            	appendQueryParameter("DV_TYPE", custParamsDeviceType)
            	appendQueryParameter("IDFA", resolvedDeviceId)
            	appendQueryParameter("time", "120,90,60,30,15,10,5")
            	appendQueryParameter("osgrp", "ANDROID")
            	appendQueryParameter("devgrp", "TAB")
            	appendQueryParameter("devid", resolvedDeviceId)
            	appendQueryParameter("platform", "MBL")
                appendQueryParameter("appversion", "3.5")
            	appendQueryParameter("nielsenidapp", "NIELSEN_APP_ID")
            	// A null or blank ID falls back to the default value.
            	appendQueryParameter("nielsenid", if (nielsenId.isNullOrBlank()) "NIELSEN_DEFAULT_ID" else nielsenId)
            	appendQueryParameter("osver", Build.VERSION.RELEASE)
            }.also { put("cust_params", it.build().toString().substring(1)) }
        }
    }

    private fun createVideoStreamPlayer() = object : VideoStreamPlayer {
        // Progress is reported in raw player (stream) time, not content time.
        override fun getContentProgress() = VideoProgressUpdate(
                player.currentPosition,
                player.duration
        )

        override fun loadUrl(url: String, subtitles: List<HashMap<String, String>>) {
            // The SDK supplies the stitched stream URL; subtitles are not passed on.
            player.url = url
        }

        override fun addCallback(videoStreamPlayerCallback: VideoStreamPlayerCallback) {
            videoStreamPlayerCallbacks.add(videoStreamPlayerCallback)
        }

        override fun removeCallback(videoStreamPlayerCallback: VideoStreamPlayerCallback) {
            videoStreamPlayerCallbacks.remove(videoStreamPlayerCallback)
        }

        override fun onAdBreakEnded() {
            // The player hears the break end before any snap-back seek runs.
            player.notifyAdBreakEnded(AdBreakState.ENDED)

            if (snapBackPositionMs > 0) {
                seek(snapBackPositionMs)
            }
            // Cleared after seeking, so a saved target is restored at most once.
            snapBackPositionMs = 0L
        }

        override fun onAdBreakStarted() {
            player.notifyAdBreakStarted(AdBreakState.IN_PROGRESS)
        }

        override fun onAdPeriodEnded() = Unit

        override fun onAdPeriodStarted() = Unit

        override fun pause() = player.pause()

        override fun resume() = player.play()

        override fun seek(timeMs: Long) = player.seekTo(timeMs)

        // Volume is always reported as 100.
        override fun getVolume() = 100
    }

    private fun setStreamManager(streamManager: StreamManager?) {
        // The previous manager is detached and destroyed before being replaced; passing null only
        // clears it.
        this.streamManager?.let {
            it.removeAdErrorListener(adsListener)
            it.removeAdEventListener(adsListener)
            it.destroy()
        }

        val adsRenderingSettings = sdkFactory.createAdsRenderingSettings().apply {
            // Limits the SDK's ad UI to the attribution element.
            setUiElements(setOf(UiElement.AD_ATTRIBUTION))
        }

        this.streamManager = streamManager?.apply {
            init(adsRenderingSettings)
            addAdErrorListener(adsListener)
            addAdEventListener(adsListener)
        }
    }

    /**
     * The SDK's pod position is converted to a zero-based index and seconds to milliseconds: the
     * second ad of 12.5 s becomes index 1 and 12500 ms.
     */
    private fun createAd(ad: Ad): com.cw.app.ui.playback.player.Ad {
        val adPodInfo = ad.adPodInfo
        return com.cw.app.ui.playback.player.Ad(
            ad.adId,
            adPodInfo.adPosition - 1,
            ad.title,
            ad.duration.convertSecondsToMilliseconds()
        )
    }

    /**
     * Both conversions go through seconds; for example 90000 ms becomes 90.0 s, the manager maps
     * it, and the result returns as milliseconds. Both return null without a manager.
     */
    override fun getContentPosition(playerPosition: Long) = streamManager
        ?.getContentTimeForStreamTime(playerPosition.convertMillisecondsToSeconds())?.convertSecondsToMilliseconds()

    override fun getPlayerPosition(contentPosition: Long) = streamManager
        ?.getStreamTimeForContentTime(contentPosition.convertMillisecondsToSeconds())?.convertSecondsToMilliseconds()

    /**
     * Player position and duration are captured when the state is created. The lazy values compute
     * once on first access without synchronization, while adPosition is read live on every access.
     */
    override fun createAdState(adBreakState: AdBreakState) = object : AdState(
            player.currentPosition,
            player.duration,
            adBreakState
    ) {
        override val contentDuration by lazy(NONE) {
            // Without a manager the raw player duration is used as the content duration.
            getContentPosition(this.playerDuration) ?: this.playerDuration
        }
        override val adBreaks by lazy(NONE) {
            // Break indices follow the order of the manager's cue point list; the list is null
            // without a manager.
            streamManager?.cuePoints?.mapIndexed { index, cuePoint ->
                AdBreak(
                        index,
                        cuePoint.startTime.convertSecondsToMilliseconds(),
                        cuePoint.endTime.convertSecondsToMilliseconds(),
                        cuePoint.isPlayed
                )
            }
        }
        override val contentPosition by lazy(NONE) {
            getContentPosition(this.playerPosition) ?: this.playerPosition
        }
        override val adPosition
            get() = streamManager?.adProgressInfo?.currentTime?.convertSecondsToMilliseconds()
    }

    /**
     * Maps the app's obstruction purposes one-to-one onto the SDK's.
     */
    private fun getFriendlyObstruction(obstruction: Obstruction) =
            ImaSdkFactory.getInstance().createFriendlyObstruction(
                    obstruction.view,
                    when (obstruction.purpose) {
                        VIDEO_CONTROLS -> FriendlyObstructionPurpose.VIDEO_CONTROLS
                        CLOSE_AD -> FriendlyObstructionPurpose.CLOSE_AD
                        NOT_VISIBLE -> FriendlyObstructionPurpose.NOT_VISIBLE
                        OTHER -> FriendlyObstructionPurpose.OTHER
                    },
                    obstruction.reason
            )

    companion object {
        private const val MILLISECONDS_PER_SECOND = 1000

        private fun Long.convertMillisecondsToSeconds() = toDouble() / MILLISECONDS_PER_SECOND

        // toLong truncates, so 1.2345 s becomes 1234 ms.
        internal fun Double.convertSecondsToMilliseconds() = (this * MILLISECONDS_PER_SECOND).toLong()
    }
}
