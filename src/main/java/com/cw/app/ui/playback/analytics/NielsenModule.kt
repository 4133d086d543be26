/*
 * Reports playback to the AppSdk measurement SDK by turning the player callbacks into the SDK's
 * play, loadMetadata, stop, end, sendID3 and setPlayheadPosition calls. onPlaybackRequested must
 * run first because it stores the Video that every content and ad metadata object is built from.
 * Preparing playback starts a session and loads content metadata. Pauses, stops, ad breaks and ad
 * ends stop tracking. Each ad gets its own metadata, and content metadata is loaded again on
 * playing and after any break that is not a post-roll.
 */
package com.cw.app.ui.playback.analytics

import android.content.Context
import com.cw.app.analytics.NielsenFactory
import com.cw.app.model.Video
import com.cw.app.ui.playback.player.Ad
import com.cw.app.ui.playback.player.AdBreak
import com.cw.app.ui.playback.player.AdLocation
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.playback.player.PlayerState
import com.cw.app.ui.playback.player.PositionState
import com.nielsen.app.sdk.AppSdk
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal class NielsenModule(context: Context) : PlaybackModule {

    companion object {
        private const val KEY_AD_MODEL = "adModel"
        private const val KEY_TYPE = "type"
        private const val KEY_AD_LOAD_TYPE = "adloadtype"
        private const val KEY_ASSET_ID = "assetid"
        private const val KEY_TITLE = "title"
        private const val KEY_LENGTH = "length"
        private const val KEY_IS_FULL_EPISODE = "isfullepisode"
        private const val KEY_AIR_DATE = "airdate"
        private const val KEY_CROSS_ID = "crossId1"
        private const val KEY_PROGRAM = "program"
        private const val KEY_CHANNEL_NAME = "channelName"
        private const val KEY_MEDIA_URL = "mediaURL"

        private const val AD_TYPE_LINEAR = "1"
        private const val AD_TYPE_DYNAMIC = "2"
    }

    /**
     * The SDK is obtained from the application context, not from the context passed to the
     * constructor.
     */
    private val sdk: AppSdk = NielsenFactory.createService(context.applicationContext).sdk
    /**
     * Set only in onPlaybackRequested. Until then it is null and contentMetadata yields an empty
     * JSONObject.
     */
    private var currentVideo: Video? = null
    /**
     * Rebuilt on every read, so it always reflects the latest currentVideo. C3 assets put "1"
     * under adModel, while other assets put "2" under adloadtype, so only one of the two keys is
     * ever present.
     */
    private val contentMetadata: JSONObject
        get() {
            return JSONObject().apply {
                currentVideo?.also {
                    if (it.isC3Asset) {
                        put(KEY_AD_MODEL, AD_TYPE_LINEAR)
                    } else {
                        put(KEY_AD_LOAD_TYPE, AD_TYPE_DYNAMIC)
                    }
                    put(KEY_TYPE, "content")
                    put(KEY_ASSET_ID, it.guid)
                    put(KEY_PROGRAM, it.seriesName)
                    put(KEY_TITLE, it.title)
                    // Length is sent in seconds, unlike the millisecond positions reported
                    // elsewhere.
                    put(KEY_LENGTH, it.durationInSeconds)
                    put(KEY_IS_FULL_EPISODE, if (it.isEpisode) "yes" else "no")
                    put(KEY_AIR_DATE, it.airDateText)
                    put(KEY_CROSS_ID, it.tmsId)
                }
            }
        }

    override fun onPlaybackRequested(playerState: PlayerState, video: Video, contentStartPosition: Long) {
        currentVideo = video
    }

    override fun onPlaybackPrepared(playerState: PlayerState, adState: AdState?) {
        // play has to precede loadMetadata so that the metadata attaches to the session just
        // opened.
        startTracking(playerState)
        sdk.loadMetadata(contentMetadata)
    }

    override fun onPlaybackStarted(playerState: PlayerState, adState: AdState?, playing: Boolean) {
        // A start that is not actually playing, such as a paused start, closes the session instead
        // of leaving it open.
        if (!playing) stopTracking()
    }

    override fun onPlaybackPlaying(playerState: PlayerState) {
        sdk.loadMetadata(contentMetadata)
    }

    override fun onPlaybackPaused(playerState: PlayerState) {
        stopTracking()
    }

    override fun onPlaybackStopped(playerState: PlayerState) {
        stopTracking()
    }

    override fun onAdBreakStarted(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {
        stopTracking()
    }

    override fun onAdBreakEnded(playerState: PlayerState, adState: AdState, adBreak: AdBreak) {
        // After a post-roll no content follows, so content metadata is not loaded again.
        if (adState.getAdLocation(adBreak) != AdLocation.POST_ROLL) {
            sdk.loadMetadata(contentMetadata)
        }
    }

    override fun onAdStarted(playerState: PlayerState, adState: AdState, ad: Ad) {
        // If there is no current ad break, no ad metadata is sent for this ad.
        adState.currentAdBreak?.also {
            sdk.loadMetadata(JSONObject().apply {
                // Mirrors the content rule: "1" for C3 assets and "2" otherwise, but here it
                // always uses the adloadtype key.
                put(KEY_AD_LOAD_TYPE, if (currentVideo?.isC3Asset == true) AD_TYPE_LINEAR else AD_TYPE_DYNAMIC)
                put(KEY_TYPE, when (adState.getAdLocation(it)) {
                            AdLocation.POST_ROLL -> "postroll"
                            AdLocation.MID_ROLL -> "midroll"
                            AdLocation.PRE_ROLL -> "preroll"
                        })
                put(KEY_ASSET_ID, ad.id)
                put(KEY_TITLE, ad.title)
            })
        }
    }

    override fun onAdEnded(playerState: PlayerState, adState: AdState, ad: Ad) {
        stopTracking()
    }

    override fun onId3PrivateReceived(playerState: PlayerState, owner: String) {
        sdk.sendID3(owner)
    }

    override fun onPlaybackPositionReporting(playerState: PlayerState, positionState: PositionState) {
        // The ad position wins whenever it is non-null. For example, a null adPosition with a
        // contentPosition of 95_500 ms reports 95 s, because toSeconds truncates.
        val positionMillis = positionState.adPosition ?: positionState.contentPosition
        sdk.setPlayheadPosition(TimeUnit.MILLISECONDS.toSeconds(positionMillis))
    }

    override fun onPlaybackEnded(playerState: PlayerState) {
        // end closes the content, whereas stopTracking only halts the current session.
        sdk.end()
    }

    private fun startTracking (playerState: PlayerState) {
        // C3 assets are identified by a fixed channel name; all others are identified by the
        // player URL.
        sdk.play(JSONObject().also {
            if (currentVideo?.isC3Asset == true) it.put(KEY_CHANNEL_NAME, "CW Seed")
            else it.put(KEY_MEDIA_URL, playerState.url)
        })
    }

    private fun stopTracking() {
        sdk.stop()
    }

    /**
     * Teardown only stops the session; it does not call end.
     */
    override fun destroy() {
        stopTracking()
    }
}
