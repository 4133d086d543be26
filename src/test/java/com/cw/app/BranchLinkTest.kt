/*
 * Runs the app from a short link and then through Share, with Branch's network traffic answered by
 * the stub server. The test first gives Branch a key and a remote interface. It then launches on
 * the link and waits until navigation reaches the playback screen for the guid named by the link's
 * session. After granting INTERNET, it shares and checks that the chooser text carries a short
 * link.
 */
package com.cw.app

import android.Manifest
import android.content.Intent
import com.cw.app.support.AppUtils
import io.branch.referral.Branch
import io.branch.referral.PrefHelper
import io.branch.referral.network.BranchRemoteInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/**
 * Branch sessions through the stub server's link service. Branch keeps its session in statics, so
 * this class runs in a sandbox of its own, where its session is the first, as in a new install.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.cw.app.links.sandbox"])
class BranchLinkTest {
    /** Sends Branch's requests to the stub server's link service in place of Branch's hosts. */
    private class StubLinkService(private val base: String) : BranchRemoteInterface() {
        /**
         * GET and POST both go through send; only POST passes a body.
         */
        override fun doRestfulGet(url: String) = send(url, null)

        override fun doRestfulPost(url: String, payload: JSONObject) = send(url, payload)

        private fun send(url: String, payload: JSONObject?): BranchResponse {
            // Only the path of Branch's URL is kept, placed under the stub's /branch prefix, so
            // any Branch host lands on the same service; the query string is dropped.
            val connection = URL(base + "/branch" + URL(url).path).openConnection() as HttpURLConnection
            payload?.let {
                // Setting doOutput turns the connection into a POST that carries the JSON body;
                // without a payload it stays a GET.
                connection.doOutput = true
                connection.outputStream.use { out -> out.write(it.toString().toByteArray()) }
            }
            // errorStream is non-null only for an error status, so Branch still receives the body
            // of a failed response along with its real status code.
            val body = (connection.errorStream ?: connection.inputStream).bufferedReader().readText()
            return BranchResponse(body, connection.responseCode)
        }
    }

    @Test
    fun aShortLinkOpensThePageItsSessionNamesAndShareThenMakesOne() {
        // The app's Branch key stays empty; this test gives Branch one for its own session.
        PrefHelper.getInstance(RuntimeEnvironment.getApplication()).setBranchKey("key_live_stub")
        // The remote interface is set before launch, so the session that launch opens goes to the
        // stub.
        Branch.getInstance().setBranchRemoteInterface(StubLinkService(StartHarness.startDevice()))
        val activity = StartHarness.launch("https://links.videofeed.example/l/harbor-pilot")
        // The link's page is reached asynchronously, so the test waits for the playback
        // destination before reading its arguments.
        settle { activity.navController.currentDestination?.id == R.id.playbackFragment }
        assertEquals("hl-101", activity.navController.currentBackStackEntry!!.arguments!!.getString("contentGuid"))

        // With a session, Share sends a short link of the link service instead of the store URL. A device
        // grants the manifest's INTERNET permission at install; Branch checks it before making a link.
        shadowOf(activity.application).grantPermissions(Manifest.permission.INTERNET)
        AppUtils.shareApp(activity)
        // Share starts a chooser that wraps the text intent; the next line unwraps EXTRA_INTENT to
        // read the text.
        settle { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The text is also the assertion message, so a mismatch shows what Share actually sent.
        assertTrue(text, text!!.matches(Regex("Get the app: http://[^ ]+/l/[^ ]+")))
    }
}
