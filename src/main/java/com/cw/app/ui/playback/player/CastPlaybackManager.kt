/*
 * Drives video playback on a Cast receiver. play loads a video with autoplay, a start offset and
 * custom JSON config, and flags that the next client status update should navigate to the cast
 * screen. Session start and resume events register the client callback and the progress listener;
 * failed and ended sessions remove the progress listener, and each event is forwarded to
 * playerCallback. While the progress listener is attached, it saves the current content id's
 * position to VideoProgressRepository about every 10 seconds. notifyPause and notifyResume detach
 * and reattach these listeners around the host's lifecycle.
 */
package com.cw.app.ui.playback.player

import android.content.Context
import android.net.Uri
import com.cw.app.R
import com.cw.app.analytics.NielsenFactory
import com.cw.app.analytics.NielsenService
import com.cw.app.data.VideoProgressRepository
import com.cw.app.model.Video
import com.cw.app.setting.app.DoNotSellSetting
import com.cw.app.setting.app.UniqueIDSetting
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Interval in milliseconds passed to addProgressListener, so progress is reported and saved about
 * every 10 seconds.
 */
private const val MILLISECOND_BETWEEN_UPDATES: Long = 10000 //10 seconds

class CastPlaybackManager(context: Context) {
    /**
     * Any exception from getSharedInstance leaves this null, and every Cast call then becomes a
     * no-op, because all access goes through castSession or the null check in setLowFootprint.
     */
    private val castContext: CastContext? = try {
        CastContext.getSharedInstance(context)
    } catch (e: Exception) {
        null
    }
    private val nielsenService: NielsenService = NielsenFactory.createService(context)
    /**
     * These three are assigned in the init block at the end of the class, which runs after
     * castContext and nielsenService are initialized and before any method can be called.
     */
    private val clientCallback: RemoteMediaClient.Callback
    private var progressListener: RemoteMediaClient.ProgressListener
    private val sessionManagerListener: SessionManagerListener<CastSession>
    /**
     * Set by play and consumed by the first status update after it, so each load navigates at most
     * once.
     */
    private var shouldNavigate = false
    var playerCallback: CastPlayerCallback? = null

    /**
     * Looked up on every access, so it always reflects the session that is current at that moment,
     * or null when there is none.
     */
    private val castSession: CastSession?
        get() = castContext?.sessionManager?.currentCastSession

    /**
     * Does nothing when there is no session or no media client yet; onAppConnected calls it again
     * once a session starts.
     */
    fun addProgressListener() {
        val session = castSession
        if (session != null) {
            val remoteMediaClient = session.remoteMediaClient
            if (remoteMediaClient != null) {
                remoteMediaClient.addProgressListener(progressListener, MILLISECOND_BETWEEN_UPDATES)
            }
        }
    }

    fun removeProgressListener() {
        val session = castSession
        val remoteMediaClient = session?.remoteMediaClient
        remoteMediaClient?.removeProgressListener(progressListener)
    }

    /**
     * Detaches the session listener and the client callback; unless in low footprint mode,
     * they are attached again.
     *
     * @param lowFootprint true if in low footprint mode, false otherwise
     */
    private fun setLowFootprint(lowFootprint: Boolean) {
        // Both registrations are removed in either mode before any re-adding, so repeated calls
        // with false leave a single registration rather than stacking them.
        if (castContext != null) {
            val session = castSession
            val remoteMediaClient = session?.remoteMediaClient
            castContext.sessionManager.removeSessionManagerListener(
                sessionManagerListener, CastSession::class.java
            )
            remoteMediaClient?.unregisterCallback(clientCallback)
            if (!lowFootprint) {
                castContext.sessionManager.addSessionManagerListener(
                    sessionManagerListener, CastSession::class.java
                )
                // The client callback can only attach here if a session already exists; otherwise
                // onAppConnected attaches it when one starts.
                remoteMediaClient?.registerCallback(clientCallback)
            }
        }
    }

    private fun buildMediaInfo(
        video: Video, startTimeSeconds: Long, context: Context
    ): MediaInfo {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW)
        metadata.putString(MediaMetadata.KEY_TITLE, video.title)
        // A thumbnail image is attached only when the URL is non-blank.
        if (!video.largeThumbnailUrl.isBlank()) {
            metadata.addImage(WebImage(Uri.parse(video.largeThumbnailUrl)))
        }

        // The guid becomes the content id, which the progress listener reads back to key saved
        // progress. The stream duration converts seconds to milliseconds and falls back to 0 when
        // unknown: for example, 1320 s becomes 1,320,000 ms.
        return MediaInfo.Builder(video.guid).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/mp4").setMetadata(metadata)
            .setStreamDuration((video.durationInSeconds?.toLong() ?: 0) * 1000)
            .setCustomData(getCastConfig(startTimeSeconds, context)).build()
    }

    /**
     * Builds the receiver's custom data: an originDevice object with platform, type and id, and a
     * cwOptions object with the resume offset, opt-out flags sent as 1 or 0, and the demographic
     * id.
     */
    private fun getCastConfig(startTimeSeconds: Long, context: Context): JSONObject {
        val config = JSONObject()
        val originDevice = JSONObject()
        originDevice.put("platform", "android")
        originDevice.put(
            "type",
            if (context.resources?.getBoolean(R.bool.is_tablet) == true) "tablet" else "mobile"
        )
        originDevice.put("id", UniqueIDSetting(context).value)
        config.put("originDevice", originDevice)

        val cwOptions = JSONObject()
        val sdk = nielsenService.sdk
        cwOptions.put("resumeOffset", startTimeSeconds)
        cwOptions.put("nielsenOptOut", if (sdk.optOutStatus) 1 else 0)
        cwOptions.put("doNotSellInfo", if (DoNotSellSetting(context).isEnabled) 1 else 0)
        cwOptions.put("ottDeviceIDKey", sdk.demographicId)
        config.put("cwOptions", cwOptions)

        return config
    }

    fun isConnected(): Boolean {
        val session = castSession
        return session != null && session.isConnected
    }

    fun play(video: Video, startTimeMillis: Long, context: Context) {
        val session = castSession

        if (session != null) {
            // The value is truncated to whole seconds for resumeOffset, while load still receives
            // the full milliseconds: for example, 95,500 ms gives 95 s in the config and 95500 as
            // the current time.
            val seekSeconds = TimeUnit.MILLISECONDS.toSeconds(startTimeMillis)
            val mediaInfo = buildMediaInfo(video, seekSeconds, context)
            val mediaClient = session.remoteMediaClient
            mediaClient?.load(
                MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true)
                    .setCurrentTime(startTimeMillis).build()
            )
            shouldNavigate = true
        }
    }

    /**
     * Runs whether or not a session exists, and always reports a disconnect to playerCallback.
     */
    fun notifyPause() {
        setLowFootprint(true)
        removeProgressListener()
        playerCallback?.onAppDisconnected()
    }

    /**
     * Listeners are reattached unconditionally, but progress tracking and the connected callback
     * happen only for a connected session.
     */
    fun notifyResume() {
        setLowFootprint(false)
        if (isConnected()) {
            addProgressListener()
            playerCallback?.onAppConnected()
        }
    }

    init {
        clientCallback = object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                // The flag is cleared before navigating so that later status updates do not
                // navigate again.
                if (shouldNavigate) {
                    shouldNavigate = false
                    playerCallback?.navigateToCastActivity()
                }
            }
        }
        progressListener = object : RemoteMediaClient.ProgressListener {
            override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
                val session = castSession
                val remoteMediaClient = session?.remoteMediaClient
                val mediaInfo = remoteMediaClient?.mediaInfo
                val guid = mediaInfo?.contentId
                // Progress is saved only when a content id is known and the position is positive,
                // so a 0 ms report leaves stored progress untouched.
                if (guid != null && progressMs > 0) VideoProgressRepository.save(guid, progressMs)
            }
        }
        sessionManagerListener = object : SessionManagerListener<CastSession> {
            // Ending, resuming, starting and suspended events are deliberately ignored.
            override fun onSessionEnding(castSession: CastSession) {}
            override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
                onAppDisconnected()
            }

            override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
                onAppConnected()
            }

            override fun onSessionResuming(castSession: CastSession, sessionId: String) {}
            override fun onSessionStartFailed(castSession: CastSession, error: Int) {
                onAppDisconnected()
            }

            override fun onSessionStarted(castSession: CastSession, sessionId: String) {
                onAppConnected()
            }

            override fun onSessionStarting(castSession: CastSession) {}
            override fun onSessionSuspended(castSession: CastSession, reason: Int) {}
            override fun onSessionEnded(castSession: CastSession, error: Int) {
                onAppDisconnected()
            }

            // Registers the client callback with the new session's client, because setLowFootprint
            // could only reach a client that already existed when it ran.
            private fun onAppConnected() {
                val remoteMediaClient = castSession?.remoteMediaClient
                remoteMediaClient?.registerCallback(clientCallback)
                playerCallback?.onAppConnected()
                addProgressListener()
            }

            // The client callback is not unregistered here; only setLowFootprint unregisters it.
            private fun onAppDisconnected() {
                removeProgressListener()
                playerCallback?.onAppDisconnected()
                removeProgressListener()
            }
        }
    }
}
