/*
 * When registered with Moshi, it answers only for the exact VideoReply type; returning null for
 * any other type lets Moshi try its next factory.
 */
package com.cw.app.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Gives Moshi a VideoReplyJsonAdapter for VideoReply, so each reply decodes as a Video or a
 * VideoError.
 */
class VideoReplyFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == VideoReply::class.java) VideoReplyJsonAdapter(moshi) else null
}
