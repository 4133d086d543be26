/*
 * Launches LaunchActivity the way a device start would, but with a local stub server as every
 * outside host and pass-through media decoders, then prints or returns what the screen shows.
 * launch points the app at the server, resets statics that outlive a test's activity, builds the
 * activity, and settles it until the splash is gone and the screen holds still. settle and
 * runUntil move the main looper's clock with real time so the network and player threads can
 * finish their work. screen, find and click read and drive the resulting view tree. The other
 * tests share these helpers, and launched holds the last controller so that close can stop its
 * player.
 */
package com.cw.app

import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.mediarouter.app.MediaRouteButton
import com.cw.fullepisodes.android.activity.LaunchActivity
import com.cw.stubserver.FeedStubServer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The host's part of a start, with Robolectric as the device: the stub server stands in for the
 * outside hosts and pass-through decoders for the device's media decoders. LaunchActivity starts
 * as the launcher starts it (or with -Dcw.deeplink=URI as the intent's data), the splash plays
 * out, and what the screen then shows is printed, a visible view a line, in tree order.
 */
@RunWith(RobolectricTestRunner::class)
class StartHarness {
    @Test
    fun start() {
        // With no cw.deeplink property the deeplink is null, so launch uses a launcher intent.
        val activity = launch(System.getProperty("cw.deeplink"))
        screen(activity).forEach(::println)
        // -Dcw.tap=ID,ID... taps each view in turn (its clickable self or ancestor) and shows the screen a few seconds later.
        System.getProperty("cw.tap")?.split(",")?.forEach { name ->
            val view = activity.findViewById<View>(activity.resources.getIdentifier(name.trim(), "id", activity.packageName))
            println("-- tap $name")
            // The tap goes to the nearest clickable view at or above the named one; first throws
            // NoSuchElementException if none of them is clickable.
            generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
            val until = System.nanoTime() + 4_000_000_000
            // The wait is 4 s of real time. runUntil moves the looper 500 ms per 50 ms sleep, so
            // the app sees about 40 s pass, e.g. 80 passes of 500 ms.
            runUntil { System.nanoTime() > until }
            screen(activity).forEach(::println)
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // With the property false, Robolectric instruments the Android jars at run time
            // instead of using preinstrumented ones.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore().run(StartHarness::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // The exit code is 0 only when every test passed, so a calling script can test it.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }

        /** The activity last launched, to drive its lifecycle. */
        var launched: ActivityController<LaunchActivity>? = null
            private set

        /** Stops and destroys the activity last launched, so that its player stops before another test. */
        fun close() {
            // The lifecycle steps run in the platform's order, and nothing happens when no
            // activity was launched.
            launched?.pause()?.stop()?.destroy()
            launched = null
        }

        /** Starts the stub server, points the app's hosts at it and gives the device its decoders; returns the server's URL. */
        fun startDevice(): String {
            // The three host properties are set before the activity starts, so the app reads the
            // stub's base URL for feed, search and ads.
            val base = FeedStubServer.start()
            System.setProperty("cw.feed.domain", base)
            System.setProperty("cw.search.domain", base)
            System.setProperty("cw.ad.domain", base)
            // The placeholder clips hold H.264 (Baseline) video and AAC audio.
            for (mime in listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
                // Each decoder is declared by its MIME type alone.
                val capabilities = CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
                if (mime.startsWith("video/")) {
                    // Only the video decoder gets the flexible YUV color format and the Baseline
                    // profile at level 3.1, which matches the placeholder clips.
                    capabilities.setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                        .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel31 }))
                }
                ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setCapabilities(capabilities.build()).build())
                // Both buffers are 1 shl 16 = 65536 bytes, and the decoder copies each input
                // buffer to the output unchanged.
                ShadowMediaCodec.addDecoder(mime, ShadowMediaCodec.CodecConfig(1 shl 16, 1 shl 16) { input, output -> output.put(input) })
            }
            // ExoPlayer keeps the decoders it found in a static cache, which an earlier test's decoders may fill.
            MediaCodecUtil.clearDecoderInfoCache()
            return base
        }

        /** Launches LaunchActivity against the stub server and runs it until it has settled past the splash. */
        fun launch(deeplink: String?): LaunchActivity {
            startDevice()
            // The cast button's connectivity receiver and AppCompat's list of live activities are
            // statics that outlive an earlier test's activity and application; each start begins
            // without them, as a new process does.
            MediaRouteButton::class.java.getDeclaredField("sConnectivityReceiver").apply { isAccessible = true }.set(null, null)
            (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
            // A null deeplink gives a MAIN/LAUNCHER intent; anything else becomes a VIEW intent
            // with the string parsed as its data URI.
            val intent = if (deeplink == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            // setup takes the activity through create, start and resume to visible, and the
            // controller is stored before settling so close can reach it.
            return settle(Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().also { launched = it }.get())
        }

        /**
         * The main looper's clock follows the real one, as a device's does, while the player and
         * the network work on their own threads, until the splash is gone and the screen has
         * stayed the same for a second (a minute at most).
         */
        fun settle(activity: LaunchActivity): LaunchActivity {
            val start = System.nanoTime()
            var then = start
            var last = emptyList<String>()
            var still = 0
            // The loop ends after 20 unchanged samples in a row, about 1 s at 50 ms each, or after
            // 60 s of real time, whichever comes first.
            while (still < 20 && then - start < 60_000_000_000) {
                Thread.sleep(50)
                val now = System.nanoTime()
                // The looper's clock moves by the real time elapsed since the last sample.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - then))
                then = now
                val shown = screen(activity)
                val splash = activity.supportFragmentManager.findFragmentById(R.id.splashOverlay) != null
                // The count only grows while the splash fragment is absent and the lines equal the
                // previous sample's. For example, a change at sample 15 sends still back to 0.
                still = if (shown == last && !splash) still + 1 else 0
                last = shown
            }
            return activity
        }

        /** The first visible view of the activity's window that [test] accepts, in tree order. */
        fun find(activity: LaunchActivity, test: (View) -> Boolean): View? {
            // Invisible views end the walk for their whole subtree; children are searched in index
            // order.
            fun walk(view: View): View? = if (view.visibility != View.VISIBLE) null else if (test(view)) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { walk(group.getChildAt(it)) } }
            return walk(activity.window.decorView)
        }

        /** Taps the first visible view whose text or description starts with [text] (its first clickable self or parent takes it), and lets the app settle. */
        fun click(activity: LaunchActivity, text: String) {
            // An empty text falls back to the content description. A view with neither does not
            // match.
            val view = find(activity) { ((it as? TextView)?.text?.takeIf { it.isNotEmpty() } ?: it.contentDescription)?.startsWith(text) == true }
            // If nothing matched, view is null, the sequence is empty, and first throws
            // NoSuchElementException.
            generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
            settle(activity)
        }

        /**
         * Runs the main looper, half a second of its clock for every 50 ms of real time (the player
         * and the network work on their own threads meanwhile), until the condition holds, a
         * minute at most; answers whether it held.
         */
        fun runUntil(condition: () -> Boolean): Boolean {
            // The deadline is measured in real time, a minute from the call.
            val end = System.nanoTime() + 60_000_000_000
            while (!condition()) {
                if (System.nanoTime() > end) return false
                Thread.sleep(50)
                // The looper gets 500 ms per 50 ms sleep, so timers on the main thread run ten
                // times faster than real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            }
            return true
        }

        /** Each visible view's id name and text (else its description), in tree order: the activity's window, then its dialogs. */
        fun screen(activity: LaunchActivity): List<String> = mutableListOf<String>().also { lines ->
            fun walk(view: View, depth: Int) {
                if (view.visibility != View.VISIBLE) return
                // Views without an id give an empty id, so they print only their text.
                val id = if (view.id == View.NO_ID) "" else activity.resources.getResourceEntryName(view.id)
                // A PlayerView with a player adds whole seconds by integer division, e.g. 12_345
                // ms of 60_000 ms becomes "[playing 12 s of 60 s]".
                val text = ((view as? TextView)?.text?.takeIf { it.isNotEmpty() } ?: view.contentDescription ?: "").toString() +
                    ((view as? PlayerView)?.player?.let { " [playing ${it.currentPosition / 1000} s of ${it.duration / 1000} s]" } ?: "")
                // A view prints only if it has an id or text, indented two spaces per depth, with
                // "id: text" joined by ": " or either part alone.
                if (id.isNotEmpty() || text.isNotEmpty()) lines.add("  ".repeat(depth) + listOf(id, text).filter { it.isNotEmpty() }.joinToString(": "))
                (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { walk(group.getChildAt(it), depth + 1) } }
            }
            walk(activity.window.decorView, 0)
            // Showing dialogs follow the window, each starting again at depth 0.
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { walk(it.window!!.decorView, 0) }
        }
    }
}
