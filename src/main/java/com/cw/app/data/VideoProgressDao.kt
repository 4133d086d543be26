/*
 * Room data access for watch-progress rows keyed by guid, plus a separate dismissed table that
 * hides rows from the latest list without deleting them.
 */
package com.cw.app.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cw.app.model.VideoProgress
import com.cw.app.model.VideoProgressDismissed

@Dao
interface VideoProgressDao {
    @Query("SELECT * FROM video_progress WHERE video_progress.guid = :guid LIMIT 1")
    fun getByGuid(guid: String): LiveData<VideoProgress?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(videoProgress: VideoProgress)

    /**
     * Rows whose guid is in video_progress_dismissed are excluded, with the newest updated_time
     * first and at most limit rows; is_dismissed is fixed to 0.
     */
    @Query("SELECT *, 0 AS is_dismissed FROM video_progress WHERE NOT EXISTS (SELECT * FROM video_progress_dismissed WHERE video_progress.guid = video_progress_dismissed.guid) ORDER BY video_progress.updated_time DESC LIMIT :limit")
    fun getLatest(limit: Int): LiveData<List<VideoProgress>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun dismiss(videoProgressDismissed: VideoProgressDismissed)
}
