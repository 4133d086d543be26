/*
 * Shows a video's thumbnail and, for videos VideoUtils marks for bookmarking, a bar whose width is
 * the fraction already watched. bind hides the bar, detaches any earlier observer, stores the
 * duration, then observes that video's progress LiveData forever. The observer reads
 * durationInSeconds when it fires, so the duration must be stored before observation starts.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.cw.app.R
import com.cw.app.data.VideoProgressRepository
import com.cw.app.model.Video
import com.cw.app.model.VideoProgress
import com.cw.app.support.VideoUtils

class VideoThumbnailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var videoProgress: LiveData<VideoProgress?>? = null
    private var durationInSeconds: Int = 0

    // Reads the progress once, then stops observing.
    private val observer = object : Observer<VideoProgress?> {
        override fun onChanged(status: VideoProgress?) {
            if (status != null) {
                // contentPosition is divided by the duration in milliseconds. For example, 30000
                // against a duration of 120 gives 0.25, so the bar spans a quarter of the width.
                val progressRatio = status.contentPosition.toFloat() / (durationInSeconds * 1000)

                val videoProgressIndicator = findViewById<View>(R.id.videoProgressIndicator)
                setVisibleGone(videoProgressIndicator, true)

                videoProgressIndicator.layoutParams = (videoProgressIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
                    matchConstraintPercentWidth = progressRatio
                }
            }

            // The observer detaches after the first delivery, null or not, so each bind reads the
            // progress once.
            videoProgress?.removeObserver(this)
        }
    }

    init {
        inflate(context, R.layout.video_thumbnail_view, this)
    }

    fun bind(video: Video) {
        val videoImage = findViewById<ImageView>(R.id.videoImage)
        bindImageFromUrl(videoImage, video.thumbnailUrl)

        val videoProgressIndicator = findViewById<View>(R.id.videoProgressIndicator)
        setVisibleGone(videoProgressIndicator, false)

        // Detaching first stops a pending observer from the previously bound video drawing its
        // progress on this view.
        videoProgress?.removeObserver(observer)

        if (VideoUtils.shouldBookmark(video)) {
            val duration = video.durationInSeconds

            // Null or zero durations skip observation, which also keeps the ratio above from
            // dividing by zero.
            if (duration != null && duration != 0) {
                val videoGuid = video.guid

                durationInSeconds = duration
                videoProgress = VideoProgressRepository.getByGuid(videoGuid)
                videoProgress?.observeForever(observer)
            }
        }
    }
}
