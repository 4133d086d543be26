/*
 * Wraps the progress DAO: reads hand back Room LiveData directly, while writes are launched on an
 * IO coroutine scope so callers do not wait for them.
 */
package com.cw.app.data

import com.cw.app.model.VideoProgress
import com.cw.app.model.VideoProgressDismissed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object VideoProgressRepository {
    /**
     * This scope belongs to the object itself, so launched writes are not tied to any screen's
     * lifecycle.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Lazy, so the database instance is fetched only on first use.
     */
    private val videoProgressDao: VideoProgressDao by lazy {
        AppDatabase.getInstance().videoProgressDao()
    }

    fun getByGuid(guid: String) = videoProgressDao.getByGuid(guid)

    fun getLatest(limit: Int = 15) = videoProgressDao.getLatest(limit)

    fun save(guid: String, contentPosition: Long) {
        coroutineScope.launch {
            videoProgressDao.save(
                VideoProgress(
                    guid,
                    System.currentTimeMillis(),
                    contentPosition
                )
            )
        }
    }

    fun dismissByGuid(guid: String) {
        coroutineScope.launch {
            videoProgressDao.dismiss(VideoProgressDismissed(guid))
        }
    }
}
