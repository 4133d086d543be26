/*
 * Decodes a VideoReply by looking ahead through the JSON object for a boolean "error" field. When
 * that field is true, the whole object goes to Moshi's VideoError adapter; otherwise it goes to
 * the Video adapter. The lookahead runs on a peeked copy of the reader, so the chosen adapter
 * still reads the object from its start.
 */
package com.cw.app.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import kotlin.io.use

internal class VideoReplyJsonAdapter(
    private val moshi: Moshi
) : JsonAdapter<VideoReply>() {

    private val errorKeyOptions: JsonReader.Options = JsonReader.Options.of("error")

    override fun fromJson(reader: JsonReader): VideoReply? {
        val contentReader = reader.peekJson()
        val jsonAdapter = getJsonAdapter(contentReader)
        return jsonAdapter.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: VideoReply?) {
        throw NotImplementedError()
    }

    private fun getJsonAdapter(reader: JsonReader): JsonAdapter<out VideoReply> {
        var jsonAdapter: JsonAdapter<out VideoReply>? = null
        reader.beginObject()
        reader.use {
            while (reader.hasNext()) {
                when (reader.selectName(errorKeyOptions)) {
                    -1 -> {
                        it.skipName()
                        it.skipValue()
                    }

                    0 -> {
                        // A true value picks VideoError, and a false value ends the scan at once
                        // with Video as the default. A missing key also gives Video: {"guid":"x"}
                        // is read through to its end and falls back to the Video adapter.
                        if (it.nextBoolean()) {
                            // Return VideoError JsonAdapter
                            jsonAdapter = moshi.adapter(VideoError::class.java)
                        }
                        // Otherwise return Video JsonAdapter
                        break
                    }
                }
            }
        }
        return jsonAdapter ?: return moshi.adapter(Video::class.java)
    }
}
