/*
 * Checks the video-progress store through the DAO that AppDatabase exposes once started. Writes
 * run in coroutines, and reads come back as LiveData that the current helper drains by pumping
 * Robolectric's main looper until a value arrives. The database instance is shared, so it is
 * closed after each test.
 */
package com.cw.app.data

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import com.cw.app.model.VideoProgress
import com.cw.app.model.VideoProgressDismissed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun close() = AppDatabase.getInstance().close()

    /**
     * Room queries on its own thread and posts the result to the main looper.
     */
    private fun <T> LiveData<T>.current(): T? {
        var value: T? = null
        var delivered = false
        observeForever { value = it; delivered = true }
        // Polls for up to 5 s, sleeping 5 ms and idling the main looper each round so that the
        // posted result gets delivered. On timeout it returns null, which looks the same as a null
        // result.
        val deadline = System.currentTimeMillis() + 5000
        while (!delivered && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value
    }

    @Test
    fun progressIsSavedReplacedListedNewestFirstAndDismissed() {
        AppDatabase.start(context)
        val dao = AppDatabase.getInstance().videoProgressDao()

        runBlocking {
            dao.save(VideoProgress("a", 1000, 10))
            dao.save(VideoProgress("b", 3000, 20))
            // A second save for guid a replaces its row, so a now reads 2000 and 30 rather than
            // 1000 and 10.
            dao.save(VideoProgress("a", 2000, 30))
        }

        assertEquals(VideoProgress("a", 2000, 30), dao.getByGuid("a").current())
        assertNull(dao.getByGuid("c").current())
        // getLatest lists b before a, and a limit of 1 keeps only the first of them, b.
        assertEquals(listOf("b", "a"), dao.getLatest(15).current()!!.map { it.guid })
        assertEquals(listOf("b"), dao.getLatest(1).current()!!.map { it.guid })

        // After the dismiss, b drops out of getLatest, but getByGuid still returns it with true as
        // its fourth value.
        runBlocking(Dispatchers.IO) { dao.dismiss(VideoProgressDismissed("b")) }

        assertEquals(listOf(VideoProgress("a", 2000, 30)), dao.getLatest(15).current())
        assertEquals(VideoProgress("b", 3000, 20, true), dao.getByGuid("b").current())
    }
}
