/*
 * The shadowed factory returns a loader that fetches a stream's JSON on a worker thread. The
 * loader answers its listeners on the main looper, either with a stream manager built from that
 * JSON or with a load error. The manager parses the manifest URL and the ad breaks once. It then
 * polls the player every 200 ms and turns each change of break or ad into IMA events. Cue points,
 * ad progress and both time conversions are all computed from that same break list, and record
 * builds the small IMA value interfaces those answers need.
 */
package com.cw.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdProgressInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.CuePoint
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy
import java.net.URL
import com.google.ads.interactivemedia.v3.api.Ad as ImaAd

/**
 * Stand-in for Google IMA's dynamic ad insertion (the ad service behind the SDK, which talks to
 * Google's servers), as a Robolectric shadow of ImaSdkFactory.createAdsLoader (registered in
 * robolectric.properties); the rest of the SDK's factory is the real one. The loader asks the
 * stub server's DAI stream service (system property cw.ad.domain) for the requested asset; its
 * stream manager hands the stitched HLS stream to the app's VideoStreamPlayer, maps stream and
 * content time over the ad breaks, and, polling the player's progress as IMA does, reports the
 * ad breaks and ads that playback enters and leaves.
 */
@Implements(ImaSdkFactory::class)
class ShadowImaSdkFactory {
    @Implementation
    fun createAdsLoader(context: Context, settings: ImaSdkSettings, container: StreamDisplayContainer): AdsLoader =
        StandInAdsLoader(settings, container.videoStreamPlayer)
}

/**
 * Lazy, so the Handler is made when first used rather than when this file's class loads.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** An object of the interface whose getters answer the given values (else 0, false or null). */
private inline fun <reified T> record(vararg values: Pair<String, Any?>): T {
    val map = values.toMap()
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "${T::class.java.simpleName}$map"
            else -> map[method.name] ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Double.TYPE -> 0.0
                else -> null
            }
        }
    } as T
}

/**
 * Only requestStream does any work; ad-tag requests and the lifecycle calls do nothing.
 */
private class StandInAdsLoader(private val settings: ImaSdkSettings, private val player: VideoStreamPlayer) : AdsLoader {
    private val loadedListeners = mutableListOf<AdsLoader.AdsLoadedListener>()
    private val errorListeners = mutableListOf<AdErrorEvent.AdErrorListener>()

    override fun requestStream(request: StreamRequest): String {
        // URL.readText blocks, so the fetch runs on its own thread, and both outcomes are handed
        // back on the main looper.
        Thread {
            val reply = runCatching { JSONObject(URL("${System.getProperty("cw.ad.domain")}/dai/vod/${request.videoId}").readText()) }
            mainHandler.post {
                reply.onSuccess { json ->
                    val manager = StandInStreamManager(json, player)
                    // The loaded event answers only getStreamManager; its other getters give
                    // record's defaults.
                    val event = record<AdsManagerLoadedEvent>("getStreamManager" to manager)
                    loadedListeners.toList().forEach { it.onAdsManagerLoaded(event) }
                }.onFailure { e ->
                    val error = AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, e.toString())
                    errorListeners.toList().forEach { it.onAdError(record("getError" to error)) }
                }
            }
        }.start()
        // The returned id is the requested video id, available before the stream has loaded.
        return request.videoId
    }

    override fun contentComplete() = Unit
    override fun getSettings() = settings
    override fun requestAds(request: AdsRequest) = Unit
    override fun addAdsLoadedListener(listener: AdsLoader.AdsLoadedListener) { loadedListeners += listener }
    override fun removeAdsLoadedListener(listener: AdsLoader.AdsLoadedListener) { loadedListeners -= listener }
    override fun addAdErrorListener(listener: AdErrorEvent.AdErrorListener) { errorListeners += listener }
    override fun removeAdErrorListener(listener: AdErrorEvent.AdErrorListener) { errorListeners -= listener }
    override fun release() = Unit
}

/**
 * All times here are seconds of stream time, which counts the ad breaks, as in the JSON's break
 * bounds and ad durations.
 */
private class StandInStreamManager(json: JSONObject, private val player: VideoStreamPlayer) : StreamManager {
    /**
     * A break covers stream time from start up to but not including end. ads holds (id, title,
     * duration) in play order, and played turns true when playback leaves the break.
     */
    private class Break(val start: Double, val end: Double, val ads: List<Triple<String, String, Double>>) {
        var played = false
    }

    private val url = json.getString("stream_manifest")
    /**
     * Breaks keep the JSON's order; the content-time loop, indexOf and cue points rely on that
     * order being the stream order.
     */
    private val breaks = json.getJSONArray("ad_breaks").let { array ->
        (0 until array.length()).map { array.getJSONObject(it) }.map { b ->
            val ads = b.getJSONArray("ads").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            Break(b.getDouble("start"), b.getDouble("end"), ads.map { Triple(it.getString("id"), it.getString("title"), it.getDouble("duration")) })
        }
    }
    private val eventListeners = mutableListOf<AdEvent.AdEventListener>()
    private val errorListeners = mutableListOf<AdErrorEvent.AdErrorListener>()
    /**
     * current is the break playback is in, currentAd is the ad index within it (-1 outside a
     * break), and streamTime is the last polled time.
     */
    private var current: Break? = null
    private var currentAd = -1
    private var streamTime = 0.0
    private val poll = object : Runnable {
        override fun run() {
            // The player's progress in ms is taken as stream time in seconds and fed to update;
            // the poll reposts itself until destroy.
            update(player.contentProgress.currentTimeMs / 1000.0)
            mainHandler.postDelayed(this, 200)
        }
    }

    override fun init(settings: AdsRenderingSettings?) {
        // As the SDK does, the stream's URL comes after init has returned.
        mainHandler.post { player.loadUrl(url, emptyList()) }
        // A first CUEPOINTS_CHANGED lets the app read getCuePoints before playback starts.
        fire(AdEventType.CUEPOINTS_CHANGED, null)
        // Polling starts one interval later, so nothing is reported before then.
        mainHandler.postDelayed(poll, 200)
    }

    /**
     * Behaves as init with no rendering settings; the settings are ignored anyway.
     */
    override fun init() = init(null)

    override fun destroy() {
        // Only the poll is cancelled; a pending loadUrl post and the registered listeners remain.
        mainHandler.removeCallbacks(poll)
    }

    /** Playback at the stream time: leaving a break completes its ad and ends it, entering one starts it and its ad. */
    private fun update(time: Double) {
        streamTime = time
        // Because breaks end before their end time, time 40 in a 10–40 break is already outside
        // it.
        val now = breaks.firstOrNull { time >= it.start && time < it.end }
        val was = current
        val adIndex = now?.let { adAt(it, time) } ?: -1
        // Order matters: the old ad completes before its break ends, and a break starts before its
        // first ad. For example, with a 10–40 break of two 15 s ads, polls at 12, 26 and 41 give
        // break start plus STARTED(0), then COMPLETED(0) plus STARTED(1), then COMPLETED(1) plus
        // break end.
        if (was != null && (now !== was || adIndex != currentAd)) fire(AdEventType.COMPLETED, ad(was, currentAd))
        if (was != null && now !== was) {
            // played is set before CUEPOINTS_CHANGED, so listeners re-reading the cue points see
            // the break as played.
            was.played = true
            current = null
            player.onAdBreakEnded()
            fire(AdEventType.CUEPOINTS_CHANGED, null)
        }
        if (now != null && now !== was) {
            current = now
            player.onAdBreakStarted()
        }
        if (now != null && (now !== was || adIndex != currentAd)) fire(AdEventType.STARTED, ad(now, adIndex))
        // Stored even outside a break, where it is -1, so a re-entry compares against -1.
        currentAd = adIndex
    }

    /**
     * Adds up ad durations from the break start. A time past all the listed ads counts as the last
     * ad; for ads of 15 and 15 from 10, time 24 gives 0 and time 25 gives 1.
     */
    private fun adAt(b: Break, time: Double): Int {
        var end = b.start
        b.ads.forEachIndexed { i, ad -> end += ad.third; if (time < end) return i }
        return b.ads.size - 1
    }

    /**
     * Position is 1-based, the pod index is the break's place in the list, and time offset and
     * maximum duration come from the break's bounds.
     */
    private fun ad(b: Break, index: Int): ImaAd {
        val (id, title, duration) = b.ads[index]
        val pod = record<AdPodInfo>("getTotalAds" to b.ads.size, "getAdPosition" to index + 1,
            "getPodIndex" to breaks.indexOf(b), "getTimeOffset" to b.start, "getMaxDuration" to b.end - b.start)
        return record("getAdId" to id, "getTitle" to title, "getDuration" to duration, "getAdPodInfo" to pod, "isLinear" to true)
    }

    private fun fire(type: AdEventType, ad: ImaAd?) {
        // Events carry only a type and an ad, and every listener receives the same event object.
        val event = record<AdEvent>("getType" to type, "getAd" to ad)
        eventListeners.toList().forEach { it.onAdEvent(event) }
    }

    /** Ad time before the stream time (all of a break that ends by then, the played part of one it lies in). */
    private fun adTimeBefore(stream: Double) = breaks.sumOf { (minOf(stream, it.end) - it.start).coerceAtLeast(0.0) }

    /**
     * With breaks at 10–40 and 100–130, stream 50 gives content 20 and stream 110 gives 110 − 30 −
     * 10 = 70. Any stream time inside a break maps to that break's content position.
     */
    override fun getContentTimeForStreamTime(stream: Double) = stream - adTimeBefore(stream)

    override fun getStreamTimeForContentTime(content: Double): Double {
        var stream = content
        // Each break that starts at or before the running stream time shifts it by the break's
        // length. With 10–40 and 100–130, content 10 gives 40 and content 70 gives 130, so a
        // content time at a break's start lands after that break.
        for (b in breaks) if (b.start <= stream) stream += b.end - b.start
        return stream
    }

    /**
     * Strictly before: a stream time equal to a break's start does not count that break.
     */
    override fun getPreviousCuePointForStreamTime(stream: Double): CuePoint? =
        cuePoints.lastOrNull { it.startTime < stream }

    /**
     * Built fresh on each call, so isPlayed reflects the breaks left so far.
     */
    override fun getCuePoints(): List<CuePoint> =
        breaks.map { record("getStartTime" to it.start, "getEndTime" to it.end, "isPlayed" to it.played) }

    /**
     * Null outside a break. Inside one, current time is measured from the start of the current ad;
     * at 26 s in a 10–40 break of two 15 s ads, that is 1 s into ad 2 of 2, with a break duration
     * of 30.
     */
    override fun getAdProgressInfo(): AdProgressInfo? = current?.let { b ->
        val index = adAt(b, streamTime)
        val adStart = b.start + b.ads.take(index).sumOf { it.third }
        record("getCurrentTime" to streamTime - adStart, "getDuration" to b.ads[index].third, "getAdPosition" to index + 1,
            "getTotalAds" to b.ads.size, "getAdBreakDuration" to b.end - b.start)
    }

    /**
     * Uses the index from the last poll, which matches the most recent STARTED event.
     */
    override fun getCurrentAd(): ImaAd? = current?.let { ad(it, currentAd) }
    /**
     * The manifest URL also serves as the stream id.
     */
    override fun getStreamId() = url
    override fun replaceAdTagParameters(parameters: Map<String, String>) = Unit
    override fun isCustomPlaybackUsed() = false
    override fun focus() = Unit
    override fun addAdErrorListener(listener: AdErrorEvent.AdErrorListener) { errorListeners += listener }
    override fun removeAdErrorListener(listener: AdErrorEvent.AdErrorListener) { errorListeners -= listener }
    override fun addAdEventListener(listener: AdEvent.AdEventListener) { eventListeners += listener }
    override fun removeAdEventListener(listener: AdEvent.AdEventListener) { eventListeners -= listener }
    /**
     * Always reports not ready; ad timing comes only from getAdProgressInfo.
     */
    override fun getAdProgress() = com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate.VIDEO_TIME_NOT_READY
}
