/*
 * Builds display strings for a Video from Android string and boolean resources. getTitle
 * optionally puts the episode label before the title. getSubtitle joins season and episode, whole
 * minutes, an optional air date and the rating with pipe separators, leaving out parts that are
 * missing. The helpers return null instead of blank text so that getSubtitle can skip them.
 */
package com.cw.app.formatter

import android.content.res.Resources
import com.cw.app.R
import com.cw.app.model.Video
import java.text.SimpleDateFormat
import kotlin.math.max

object VideoTextFormatter {
    private val dateFormatter = SimpleDateFormat("MM - dd - yy")
    /**
     * Returns null unless both the season number and the episode label are non-blank.
     */
    fun getSeasonEpisodeText(resources: Resources, video: Video): String? {
        return video.seasonNumberText
            .takeIf { it.isNotBlank() }?.let { seasonNumber ->
                video.episodeLabel.takeIf { it.isNotBlank() }?.let { episodeLabel ->
                    resources.getString(R.string.season_episode_short, seasonNumber, episodeLabel)
                }
            }
    }

    private fun getDurationInMinutesText(resources: Resources, video: Video): String? {
        return video.durationInSeconds?.run {
            // Integer division, so 119 seconds gives 1 minute, while anything under 60 seconds
            // gives 0 and therefore null.
            val minutes = this / 60

            if (minutes > 0) {
                resources.getString(
                    R.string.minute_short,
                    max(minutes, 1).toString()
                )
            } else {
                null
            }
        }
    }

    fun getAirDateText(video: Video): String? = video.airDate?.let { dateFormatter.format(it) }
    fun getTitle(resources: Resources, video: Video): String {
        return mutableListOf<String?>().apply {
            // The episode label prefix is added only when this resource flag is true; otherwise
            // the title stands alone.
            if (resources.getBoolean(R.bool.include_number_in_title)) {
                add(resources.getString(R.string.episode_title_prefix, video.episodeLabel))
            }

            add(video.title)
        }.joinToString(separator = " ")
    }

    fun getSubtitle(resources: Resources, video: Video): String {
        return mutableListOf<String?>().apply {
            val seasonEpisodeText = getSeasonEpisodeText(resources, video)

            if (!seasonEpisodeText.isNullOrEmpty()) {
                add(seasonEpisodeText)
            }

            val durationText = getDurationInMinutesText(resources, video)

            if (!durationText.isNullOrEmpty()) {
                add(durationText)
            }

            // The air date appears only when this resource flag is true and the video has a date.
            if (resources.getBoolean(R.bool.showEpisodeAirDate)) {
                val airDateText = getAirDateText(video)

                if (!airDateText.isNullOrEmpty()) {
                    add(airDateText)
                }
            }

            add(video.rating)
        }.joinToString(separator = "  |  ")
    }
}
