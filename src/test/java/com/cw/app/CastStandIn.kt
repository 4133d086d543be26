// Stand-in for a Cast device and the Google Play services behind the Cast framework (see ShadowCastContext).
package com.cw.app

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.mockito.Mockito
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for a Cast device on the network and the Google Play services that the Cast framework
 * reaches it through, as a Robolectric shadow of CastContext.getSharedInstance (a test class
 * registers it with @Config(shadows = [ShadowCastContext::class])); the rest of the framework
 * (cast button, introductory overlay, expanded controls, media info and load requests) is the real
 * one. One device ("Living Room TV") is found on the network: the media router lists it for the
 * cast button's dialog, and picking it there starts a session on it. Its remote media client plays
 * what it is asked to load on the main looper's clock, reporting its status and progress. The
 * session manager, session and remote media client are Mockito mocks whose calls the device
 * answers, so that no play-services class but CastContext is instrumented.
 */
@Implements(CastContext::class)
class ShadowCastContext {
    /**
     * Robolectric calls getSharedInstance statically, so the device lives in the companion and
     * every call in a test reaches the same one.
     */
    companion object {
        /** The device on the network; each test sets a new one. */
        var device = CastDevice()
            set(value) {
                // The media router that lists the device is a static that would outlive the
                // earlier test's application; a new device is found by a new one, as in a new process.
                MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
                // The router is cleared before the new device is stored, so that device's first
                // getMergedSelector registers its route with a fresh router.
                field = value
            }

        /**
         * Every call returns the current device's mocked CastContext and records the application
         * context that the device later uses for the package manager and the media router.
         */
        @JvmStatic
        @Implementation
        fun getSharedInstance(context: Context): CastContext = device.also { it.context = context.applicationContext }.castContext
    }
}

/** A mock of [T] whose calls [answer] takes by method name and arguments (else null, false or 0). */
private inline fun <reified T> answering(crossinline answer: (String, Array<Any?>) -> Any?): T =
    Mockito.mock(T::class.java) { call -> answer(call.method.name, call.arguments) ?: call.method.returnType.let {
        // A primitive return needs a non-null value, because unboxing null for a boolean, int or
        // long return throws; unanswered calls therefore get false or 0, and object returns get
        // null.
        when (it) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; java.lang.Long.TYPE -> 0L; else -> null }
    } }

/**
 * One receiver whose state the three mocks below share. A load through the remote media client, a
 * session query through the session manager and a state query through the cast context all see the
 * same fields. Everything it reports is posted to the main looper, so tests advance it by idling
 * that looper.
 */
class CastDevice {
    /**
     * Set by getSharedInstance before any call that reads it; getCastOptions or listRoute before
     * that would throw.
     */
    lateinit var context: Context
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Listener lists are copied before each notification, so a listener may add or remove itself
     * while being notified.
     */
    private val stateListeners = mutableListOf<CastStateListener>()
    private val sessionListeners = mutableListOf<SessionManagerListener<CastSession>>()
    /**
     * state and connected change only in connect, from NOT_CONNECTED and false to CONNECTED and
     * true.
     */
    private var state = CastState.NOT_CONNECTED
    private var connected = false

    /** The load requests the receiver got, in order. */
    val loads = mutableListOf<MediaLoadRequestData>()
    private val callbacks = mutableListOf<RemoteMediaClient.Callback>()
    /**
     * Each listener maps to the self-reposting runnable that reports to it, so removing or
     * re-adding the listener cancels exactly that runnable.
     */
    private val progressListeners = mutableMapOf<RemoteMediaClient.ProgressListener, Runnable>()
    /**
     * Null until the first load; position reads 0 while it is null.
     */
    private var media: MediaInfo? = null
    /**
     * Together with loadedPosition this pins the last load. For example, a load at currentTime
     * 30000 when uptime is 1000 reads position 32500 at uptime 3500.
     */
    private var loadedAt = 0L
    private var loadedPosition = 0L

    /** Where the receiver is in the loaded media, in ms: it plays on from the load's position on the main looper's clock. */
    val position get() = if (media == null) 0L else loadedPosition + SystemClock.uptimeMillis() - loadedAt

    /**
     * Answers the client methods the app calls; any other method gets null, false or 0 from
     * answering.
     */
    val remoteMediaClient: RemoteMediaClient = answering { name, args ->
        when (name) {
            "load" -> (args[0] as MediaLoadRequestData).let { request ->
                loads += request
                // A new load replaces the media and restarts the clock at the request's
                // currentTime, so position jumps to the requested start.
                media = request.mediaInfo
                loadedPosition = request.currentTime
                loadedAt = SystemClock.uptimeMillis()
                // Status callbacks are posted rather than called, so the app hears of the load
                // only after load has returned.
                handler.post { callbacks.toList().forEach { it.onStatusUpdated() } }
                null
            }
            "getMediaInfo" -> media
            "getApproximateStreamPosition" -> position
            "registerCallback" -> callbacks.add(args[0] as RemoteMediaClient.Callback).let { null }
            "unregisterCallback" -> callbacks.remove(args[0]).let { null }
            "addProgressListener" -> (args[0] as RemoteMediaClient.ProgressListener).let { listener ->
                val interval = args[1] as Long
                // The report reposts itself every interval ms until removed. It passes the loaded
                // media's stream duration, or 0 when nothing is loaded.
                val report = object : Runnable {
                    override fun run() {
                        listener.onProgressUpdated(position, media?.streamDuration ?: 0)
                        handler.postDelayed(this, interval)
                    }
                }
                // put returns the runnable of an earlier registration of the same listener;
                // cancelling it keeps one listener from ever having two report loops.
                progressListeners.put(listener, report)?.let(handler::removeCallbacks)
                // The first report comes one interval after registration, not immediately.
                handler.postDelayed(report, interval)
                true
            }
            "removeProgressListener" -> progressListeners.remove(args[0])?.let(handler::removeCallbacks).let { null }
            else -> null
        }
    }

    /**
     * The session answers only whether it is connected and which remote media client it has; the
     * manager hands it out only once connected.
     */
    private val session: CastSession = answering { name, _ ->
        when (name) {
            "isConnected" -> connected
            "getRemoteMediaClient" -> remoteMediaClient
            else -> null
        }
    }

    /**
     * Both session getters return null until connect, then the one session.
     */
    private val sessionManager: SessionManager = answering { name, args ->
        @Suppress("UNCHECKED_CAST")
        when (name) {
            "getCurrentCastSession", "getCurrentSession" -> session.takeIf { connected }
            "addSessionManagerListener" -> sessionListeners.add(args[0] as SessionManagerListener<CastSession>).let { null }
            "removeSessionManagerListener" -> sessionListeners.remove(args[0]).let { null }
            else -> null
        }
    }

    val castContext: CastContext = answering { name, args ->
        when (name) {
            "getSessionManager" -> sessionManager
            "getCastState" -> state
            // The options come from the provider that the app's manifest names, as the framework reads them.
            "getCastOptions" -> context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)
                .let { (Class.forName(it!!).getDeclaredConstructor().newInstance() as OptionsProvider).getCastOptions(context) }
            // The device is found on the network soon after a listener starts listening.
            "addCastStateListener" -> (args[0] as CastStateListener).let { listener ->
                stateListeners += listener
                // The check skips a listener removed before the post runs. state is read when the
                // post runs, so the listener gets the state current at that moment.
                handler.post { if (listener in stateListeners) listener.onCastStateChanged(state) }
                null
            }
            "removeCastStateListener" -> stateListeners.remove(args[0]).let { null }
            "getMergedSelector" -> MediaRouteSelector.Builder().addControlCategory(category).build().also { listRoute() }
            else -> null
        }
    }

    /**
     * Lazy, because the receiver id comes from getCastOptions, which needs the context that
     * getSharedInstance sets.
     */
    private val category by lazy { CastMediaControlIntent.categoryForCast(castContext.castOptions.receiverApplicationId) }
    /**
     * Non-null once the route is listed, which stops listRoute from adding a second provider for
     * the same device.
     */
    private var routeProvider: MediaRouteProvider? = null

    /** The media router lists the device, as the Play services' route provider does; picking it in the cast dialog starts a session on it. */
    private fun listRoute() {
        if (routeProvider != null) return
        routeProvider = object : MediaRouteProvider(context) {
            override fun onCreateRouteController(routeId: String) = object : RouteController() {
                // Selecting the route connects on a later looper turn, so the dialog's select call
                // returns before any session listener fires.
                override fun onSelect() { handler.post { connect() } }
            }
        }.apply {
            // The control filter carries the Cast category built from the app's receiver id, so
            // the selector from getMergedSelector, built from the same category, matches this
            // route.
            descriptor = MediaRouteProviderDescriptor.Builder().addRoute(
                MediaRouteDescriptor.Builder("tv", "Living Room TV").addControlFilter(IntentFilter().apply { addCategory(category) })
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).setEnabled(true).build()
            ).build()
            MediaRouter.getInstance(context).addProvider(this)
        }
    }

    /** A session starts on the device. */
    private fun connect() {
        // Listeners hear onSessionStarting before connected flips, so a session query made from it
        // still finds no current session.
        sessionListeners.toList().forEach { it.onSessionStarting(session) }
        connected = true
        state = CastState.CONNECTED
        sessionListeners.toList().forEach { it.onSessionStarted(session, "session-1") }
        // Cast-state listeners are told last, after session listeners have seen the session start.
        stateListeners.toList().forEach { it.onCastStateChanged(state) }
    }

    /** Whether the app listens to the receiver's progress. */
    val heard get() = progressListeners.isNotEmpty()
}
