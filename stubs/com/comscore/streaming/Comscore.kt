/*
 * Stand-in for Comscore's streaming analytics (com.comscore.streaming): the served builds lack
 * dictionaryClassificationC3/C4 and need a native library. The builders collect their labels and
 * StreamingAnalytics keeps the current metadata and play state; nothing is sent, and each call is listed
 * in StreamingAnalytics.calls for a reader such as a test.
 */
package com.comscore.streaming

open class AssetMetadata internal constructor(val labels: Map<String, Any>)

class ContentMetadata private constructor(labels: Map<String, Any>) : AssetMetadata(labels) {
    class Builder {
        private val labels = LinkedHashMap<String, Any>()
        private fun put(key: String, value: Any) = apply { labels[key] = value }

        fun uniqueId(value: String) = put("uniqueId", value)
        fun length(millis: Long) = put("length", millis)
        fun publisherName(value: String) = put("publisherName", value)
        fun programTitle(value: String) = put("programTitle", value)
        fun programId(value: String) = put("programId", value)
        fun episodeTitle(value: String) = put("episodeTitle", value)
        fun episodeId(value: String) = put("episodeId", value)
        fun episodeSeasonNumber(value: String) = put("episodeSeasonNumber", value)
        fun episodeNumber(value: String) = put("episodeNumber", value)
        fun genreName(value: String) = put("genreName", value)
        fun carryTvAdvertisementLoad(value: Boolean) = put("carryTvAdvertisementLoad", value)
        fun dateOfDigitalAiring(year: Int, month: Int, day: Int) = put("dateOfDigitalAiring", listOf(year, month, day))
        fun timeOfDigitalAiring(hour: Int, minute: Int) = put("timeOfDigitalAiring", listOf(hour, minute))
        fun dateOfTvAiring(year: Int, month: Int, day: Int) = put("dateOfTvAiring", listOf(year, month, day))
        fun stationTitle(value: String) = put("stationTitle", value)
        fun dictionaryClassificationC3(value: String) = put("dictionaryClassificationC3", value)
        fun dictionaryClassificationC4(value: String) = put("dictionaryClassificationC4", value)
        fun classifyAsCompleteEpisode(value: Boolean) = put("classifyAsCompleteEpisode", value)
        fun mediaType(value: Int) = put("mediaType", value)
        fun build() = ContentMetadata(labels.toMap())
    }
}

class AdvertisementMetadata private constructor(labels: Map<String, Any>) : AssetMetadata(labels) {
    class Builder {
        private val labels = LinkedHashMap<String, Any>()

        fun length(millis: Long) = apply { labels["length"] = millis }
        fun mediaType(value: Int) = apply { labels["mediaType"] = value }
        fun build() = AdvertisementMetadata(labels.toMap())
    }
}

class StreamingAnalytics {
    private var metadata: AssetMetadata? = null
    private var playing = false

    fun setMetadata(metadata: AssetMetadata) {
        this.metadata = metadata
        // Unlike the real class, this records the labels as text. Labels are kept in builder-call
        // order because the builder uses a LinkedHashMap and toMap keeps that order. For example,
        // uniqueId("a") then length(5000) is recorded as "setMetadata {uniqueId=a, length=5000}".
        calls += "setMetadata ${metadata.labels}"
    }

    fun notifyPlay() {
        playing = true
        calls += "notifyPlay"
    }

    fun notifyPause() {
        playing = false
        calls += "notifyPause"
    }

    companion object {
        /** Each call on any instance, in order, e.g. "notifyPlay". */
        val calls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    }
}
