/*
 * Parses a feed reply list with VideoReplyFactory registered ahead of the Kotlin reflection
 * adapter, so the factory decides each element's type. A reply whose error flag is true becomes a
 * VideoError holding its guid and message. A reply with the flag false or missing becomes a full
 * Video.
 */
package com.cw.app.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoReplyFactoryTest {
    // The feed service's Moshi setup, without the recommendation adapter.
    private val moshi = Moshi.Builder()
        .add(VideoReplyFactory())
        .add(KotlinJsonAdapterFactory())
        .build()

    private val videoFields = listOf(
        "series_name", "show_slug", "title", "season", "episode", "description_long", "airdate",
        "overlay", "nielsen_genre", "comscore_genre", "duration", "duration_secs", "thumbnail",
        "large_thumbnail", "rating", "adZone", "mpx_url", "orig_content_type", "start_time", "tms_id",
        "series", "c3_expiration", "c3_guid", "mpx_c3_url"
    )

    /**
     * Builds a video object with the guid first, then any extra fields, then every listed field
     * set to a value such as "title of a", closing with fullep and is_new.
     */
    private fun videoJson(guid: String, extra: String) =
        videoFields.joinToString(",", "{\"guid\":\"$guid\",$extra") { "\"$it\":\"$it of $guid\"" } +
            ",\"fullep\":1,\"is_new\":false}"

    @Test
    fun eachReplyIsAVideoOrAVideoErrorByItsErrorFlag() {
        val json = "{\"videos\":[" +
            videoJson("a", "") + "," +
            "{\"guid\":\"b\",\"error\":true,\"error_message\":\"not found\"}," +
            videoJson("c", "\"error\":false,") + "]}"

        val videos = moshi.adapter(VideoReplyListResponse::class.java).fromJson(json)!!.videos

        assertEquals(listOf("a", "b", "c"), videos.map { it.guid })
        assertEquals("title of a", (videos[0] as Video).title)
        assertEquals(VideoError("b", "not found"), videos[1])
        assertEquals("series_name of c", (videos[2] as Video).seriesName)
    }
}
