/*
 * Reports playback sessions to Conviva analytics. The companion keeps a count of live instances so
 * that the shared SDK is set up by the first instance and released by the last. Each instance
 * builds its own video analytics, and also ad analytics when an adsLoader is given. It fills one
 * contentInfo map across callbacks and pushes it with setContentInfo. A VOD or live request fills
 * the metadata and starts tracking, prepare adds the stream URL and duration, ad callbacks report
 * breaks, and ended or destroy closes the session before destroy releases everything.
 */
package com.cw.app.ui.playback.analytics

import android.content.Context
import com.conviva.sdk.ConvivaAdAnalytics
import com.conviva.sdk.ConvivaAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics
import com.cw.app.analytics.MParticle
import com.cw.app.model.LiveStreamAnalytics
import com.cw.app.model.Video
import com.cw.app.setting.app.UniqueIDSetting
import com.cw.app.ui.playback.PlaybackInitiator
import com.cw.app.ui.playback.player.AdBreak
import com.cw.app.ui.playback.player.AdLocation
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.PlayerState
import java.util.HashMap

class ConvivaModule(
  context: Context,
  private val initiator: PlaybackInitiator,
  adsLoader: Any? = null
) : PlaybackModule {

  companion object {
    /**
     * Only the first instance initializes the SDK, so a count of 0 to 1 calls init and 1 to 2 only
     * increments.
     */
    private var libraryUsageCount = 0

    private fun initializeLibrary(applicationContext: Context) {
      if (libraryUsageCount == 0) {
        val customSettings = null
        ConvivaAnalytics.init(applicationContext, "YOUR_CONVIVA_CUSTOMER_KEY", customSettings)
      }
      libraryUsageCount++
    }

    /**
     * Mirrors initializeLibrary: going from 2 to 1 keeps the SDK, and going from 1 to 0 releases
     * it.
     */
    private fun releaseLibrary() {
      libraryUsageCount--
      if (libraryUsageCount == 0) {
        ConvivaAnalytics.release()
      }
    }
  }

  /**
   * This map is never cleared, so keys set by one request stay for later ones. For example, tmsId
   * or episodeNumber from a VOD request remain after a live request.
   */
  private val contentInfo = HashMap<String, Any>()
  /**
   * Holds true between startPlaybackTracking and stopPlaybackTracking. It stops prepare from
   * reporting a second request and tells destroy whether a session is still open.
   */
  private var hasStarted = false
  /**
   * Counts ad breaks since the last prepare and is reported as podIndex.
   */
  private var adBreakSeen = 0
  /**
   * Holds the video for VOD and is null for live, so onPlaybackPrepared fills in the duration only
   * for VOD.
   */
  private var video: Video? = null

  private val videoAnalytics: ConvivaVideoAnalytics
  private var adAnalytics: ConvivaAdAnalytics? = null

  init {
    val applicationContext = context.applicationContext
    initializeLibrary(applicationContext)
    videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(applicationContext)
    // Ad analytics is built only when an adsLoader is given, and it is tied to this module's
    // videoAnalytics.
    if (adsLoader != null) {
      adAnalytics = ConvivaAnalytics.buildAdAnalytics(applicationContext, videoAnalytics)
      adAnalytics?.setAdListener(adsLoader)
    }

    // Override the player name (not to be confused with the player instance)
    contentInfo["Conviva.playerName"] = "cwseed-android"

    val deviceId = UniqueIDSetting(context).value
    if (deviceId != null) {
      contentInfo["Conviva.viewerId"] = deviceId
    }
  }

  override fun onPlaybackRequested(playerState: PlayerState, video: Video, contentStartPosition: Long) {
    this.video = video
    contentInfo["Conviva.assetName"] = video.title
    contentInfo["Conviva.duration"] = 0 // Will be updated when we know the duration
    contentInfo["Conviva.isLive"] = ConvivaSdkConstants.StreamType.VOD
    contentInfo["appVersion"] = "3.10"
    contentInfo["assetId"] = video.guid
    contentInfo["contentType"] = video.contentTypeText
    contentInfo["seriesTitle"] = video.seriesName
    contentInfo["episodeNumber"] = video.episodeNumber
    contentInfo["seasonNumber"] = video.seasonNumberText
    contentInfo["brand"] = "cw seed"
    // A blank tmsId adds no key, so any earlier tmsId value stays in the map.
    if (video.tmsId.isNotBlank()) {
      contentInfo["tmsId"] = video.tmsId
    }

    // Add view context
    contentInfo["viewContext"] = getViewContext(initiator)

    // Add publish date
    contentInfo["publishDate"] = video.startTimeText

    // Add user ID if available
    val userId = MParticle.currentUserId
    if (userId != null) {
      contentInfo["cwViewerId"] = userId
    }

    // The content info is pushed before startPlaybackTracking reports the request, so the request
    // carries the metadata.
    videoAnalytics.setContentInfo(contentInfo)
    startPlaybackTracking()
  }

  override fun onLivePlaybackRequested(playerState: PlayerState, liveStreamAnalytics: LiveStreamAnalytics) {
    // Clearing video makes onPlaybackPrepared skip the duration update, so a live session keeps a
    // duration of 0.
    this.video = null
    contentInfo["Conviva.duration"] = 0
    contentInfo["Conviva.isLive"] = ConvivaSdkConstants.StreamType.LIVE
    contentInfo["appVersion"] = "3.10"
    contentInfo["assetId"] = liveStreamAnalytics.videoGuid
    contentInfo["seriesTitle"] = liveStreamAnalytics.showTitle
    contentInfo["brand"] = "cw seed"

    // Add view context
    contentInfo["viewContext"] = getViewContext(initiator)

    // Add user ID if available
    val userId = MParticle.currentUserId
    if (userId != null) {
      contentInfo["cwViewerId"] = userId
    }

    videoAnalytics.setContentInfo(contentInfo)
    startPlaybackTracking()
  }

  /**
   * The when has no else branch, so it must cover every PlaybackInitiator value to compile.
   */
  private fun getViewContext(initiator: PlaybackInitiator): String {
    return when (initiator) {
      PlaybackInitiator.HOME_PAGE -> "home page"
      PlaybackInitiator.SHOW_PAGE -> "show page"
      PlaybackInitiator.END_CARD_AUTOPLAY -> "end card autoplay"
      PlaybackInitiator.END_CARD_USER_SELECTED -> "end card user selected"
      PlaybackInitiator.DEEPLINK -> "deep link"
      PlaybackInitiator.CONTINUE_WATCHING -> "continue watching"
      PlaybackInitiator.PUSH_NOTIFICATION -> "push notification"
      PlaybackInitiator.SEARCH_PAGE -> "search page"
    }
  }

  override fun onPlaybackPrepared(playerState: PlayerState, adState: AdState?) {
    // Update stream URL
    val url = playerState.url
    if (url != null) {
      contentInfo["Conviva.streamUrl"] = url
    }

    // Now we have the actual duration
    video?.durationInSeconds?.let { durationSeconds ->
      // The duration is reported as content length in seconds, e.g. 90 seconds gives 90.
      contentInfo["Conviva.duration"] = durationSeconds
    }

    videoAnalytics.setContentInfo(contentInfo)

    // Start tracking if no playback request has started it yet
    if (!hasStarted) {
      startPlaybackTracking()
    }

    // Reset here so that the first break after prepare reports podIndex "1".
    adBreakSeen = 0
  }

  override fun onPlayerImplementationChanged(playerState: PlayerState) {
    videoAnalytics.setPlayer(playerState.implementation)
  }

  override fun onAdBreakStarted(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {
    val adLocation = adState.getAdLocation(adBreak)

    // Incremented before the map is built, so the second break reports "2".
    adBreakSeen++
    val adLocationString = when (adLocation) {
      AdLocation.PRE_ROLL -> "Pre-roll"
      AdLocation.MID_ROLL -> "Mid-roll"
      AdLocation.POST_ROLL -> "Post-roll"
    }

    // podDuration is adBreak.duration divided by 1000. absoluteIndex adds one to the break index,
    // so index 2 is reported as "3".
    val customInfo = mapOf(
      "podDuration" to (adBreak.duration / 1000).toString(),
      "podPosition" to adLocationString,
      "podIndex" to adBreakSeen.toString(),
      "absoluteIndex" to (adBreak.index + 1).toString()
    )
    videoAnalytics.reportAdBreakStarted(
      ConvivaSdkConstants.AdPlayer.CONTENT,
      ConvivaSdkConstants.AdType.SERVER_SIDE,
      customInfo
    )

    // Brackets the break as user wait time. onAdBreakEnded sends USER_WAIT_ENDED before
    // reportAdBreakEnded, the reverse of this order.
    videoAnalytics.reportPlaybackEvent(ConvivaSdkConstants.Events.USER_WAIT_STARTED.toString())
  }

  override fun onAdBreakEnded(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {
    videoAnalytics.reportPlaybackEvent(ConvivaSdkConstants.Events.USER_WAIT_ENDED.toString())
    videoAnalytics.reportAdBreakEnded()
  }

  override fun onPlaybackError(playerState: PlayerState, exception: PlaybackException) {
    val playbackExceptionType = exception.type

    // Only fatal exception types are reported. The message falls back to the cause's message and
    // then to "Unknown error".
    if (playbackExceptionType.isFatal) {
      val message = exception.message ?: exception.cause?.message ?: "Unknown error"
      videoAnalytics.reportPlaybackFailed(message)
    }
  }

  override fun onPlaybackEnded(playerState: PlayerState) {
    stopPlaybackTracking()
  }

  override fun onAppBackgrounded() {
    ConvivaAnalytics.reportAppBackgrounded()
  }

  override fun onAppForegrounded() {
    ConvivaAnalytics.reportAppForegrounded()
  }

  /**
   * Ends any open session first, then releases the analytics objects, and only then lowers the
   * shared count, so the SDK outlives this instance's analytics.
   */
  override fun destroy() {
    if (hasStarted) {
      stopPlaybackTracking()
    }
    videoAnalytics.release()
    adAnalytics?.release()
    releaseLibrary()
  }

  private fun startPlaybackTracking() {
    hasStarted = true
    videoAnalytics.reportPlaybackRequested()
  }

  /**
   * Resets hasStarted so that a later destroy does not report the end a second time.
   */
  private fun stopPlaybackTracking() {
    videoAnalytics.reportPlaybackEnded()
    hasStarted = false
  }

}
