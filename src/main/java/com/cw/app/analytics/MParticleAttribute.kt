/*
 * Fixed keys for custom event attributes, so every event spells each key the same way. When
 * building an attribute map, read the key property, not the constant's name; for example,
 * CONTENT_ID sends "Content ID".
 */
package com.cw.app.analytics

/**
 * Keys of the custom attributes sent with mParticle events.
 */
enum class MParticleAttribute(val key: String) {
    SOURCE_SITE("Source Site"),
    SOURCE_SHOW_PAGE("Source Show Page"),
    SOURCE_PAGE("Source Page"),
    NIELSEN_PLAYER("Nielsen Player"),
    CONTENT_ID("Content ID"),
    SERIES_NAME("Series Name"),
    TYPE("Type"),
    SEASON_NUMBER("Season Number"),
    EPISODE_NAME("Episode Name"),
    EPISODE_NUMBER("Episode Number"),
    LENGTH("Length"),
    AIR_DATE("Air Date"),
    VIDEO_START_TYPE("Video Start Type"),
    CLOSED_CAPTION_SETTING("Closed Caption Setting"),
    CLOSED_CAPTION_LANGUAGE("Closed Caption Language"),
    TIME_ELAPSED("Time Elapsed"),
    TIME_REMAINING("Time Remaining"),
    AD_ID("Ad ID"),
    AD_TITLE("Ad Title")
}
