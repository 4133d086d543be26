package com.cw.app.support

import com.cw.app.model.Video
import java.util.concurrent.TimeUnit

object VideoUtils {

	// Positions from end where stream ends and end card shows
	fun getEndcardPositionFromEnd(video: Video): Int {
		// If a video has credits, display endcard 30 seconds before the end
		// Otherwise display a second before the end
		return if (video.hasCredits == true) 30 else 1
	}

	// Should bookmarks be made for the video or not
	fun shouldBookmark(video: Video): Boolean {
		return video.isEpisode
	}

	// Position from end where the new continue watching position will be on restart
	// (10 seconds before endcard)
	fun getRestartPositionMs(video: Video): Long? {
		val duration = video.durationInSeconds
		return if (duration != null) {
			// Example: 600 s with credits gives (600 - 30 - 10) * 1000 = 570000 ms. Durations
			// under 40 s with credits (11 s without) give a negative result.
			TimeUnit.SECONDS.toMillis(duration - getEndcardPositionFromEnd(video) - 10L)
		} else null
	}

}
