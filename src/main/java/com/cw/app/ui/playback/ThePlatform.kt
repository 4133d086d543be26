/*
 * Decides whether a video may be played by reading its SMIL feed. canPlay picks the C3 or the
 * standard feed URL, and on the IO dispatcher getConnection opens it. fetchPlaylist then parses
 * the stream into a DOM and hands it to the one SMIL parser this instance holds. The resulting
 * Playlist is checked for an error flag and for an exception marker on its first clip.
 */
package com.cw.app.ui.playback

import com.cw.app.model.Video
import com.cw.app.ui.playback.player.PlaybackException
import com.calbeto.adk.player.impl.SmilParseLoggerAndroidImpl
import com.calbeto.pdk.smil.api.shared.data.Playlist
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import javax.xml.parsers.DocumentBuilderFactory

class ThePlatform {
  private val parserSelectorSMIL = ParserSelectorSMILImpl(
    SmilParseLoggerAndroidImpl()
  )

  suspend fun canPlay(video: Video): Boolean {
    return try {
      val playlist = withContext(Dispatchers.IO) {
        fetchPlaylist(if (video.isC3Asset) video.c3MpxUrl else video.mpxUrl)
      }

      if (playlist.isError) {
        false
      } else {
        // With no clips or no custom data the map is empty, so the check below passes and the
        // video counts as playable.
        val entry = playlist.baseClips.firstOrNull()?.rawData?.contentCustomData.orEmpty()
        entry["isException"] != "true"
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      throw PlaybackException(ThePlatformExceptionType.LOAD, e.toString(), e)
    }
  }

  private fun fetchPlaylist(mpxUrl: String): Playlist {
    return getConnection(mpxUrl)
        .getInputStream()
        .use { inputStream ->
          val docBuilderFactory = DocumentBuilderFactory.newInstance()
          // Keep external entities in the downloaded feed from being resolved
          runCatching { docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
          runCatching { docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
          docBuilderFactory.isExpandEntityReferences = false
          val docBuilder = docBuilderFactory.newDocumentBuilder()
          val doc = docBuilder.parse(inputStream)
          parserSelectorSMIL.parse(doc, mpxUrl)
        }
  }

  private fun getConnection(urlAsString: String): URLConnection {
    val url = URL(urlAsString)
    val con: URLConnection = url.openConnection()
    // Timeouts are in milliseconds: 10 seconds to read, 15 seconds to connect.
    con.readTimeout = 10000
    con.connectTimeout = 15000
    if (con is HttpURLConnection) con.requestMethod = "GET"
    con.doInput = true
    con.connect()
    return con
  }
}
