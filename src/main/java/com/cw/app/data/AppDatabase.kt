/*
 * Holds one process-wide Room database for video progress. start must run before getInstance,
 * because getInstance returns the lateinit field.
 */
package com.cw.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cw.app.model.VideoProgress

@Database(entities = [VideoProgress::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoProgressDao(): VideoProgressDao

    companion object {
        private lateinit var appDatabase: AppDatabase

        /**
         * Calling this before start throws UninitializedPropertyAccessException.
         */
        fun getInstance(): AppDatabase {
            return appDatabase
        }

        /**
         * Builds the database instance returned by getInstance()
         */
        fun start(context: Context) {
            // The application context keeps the database from holding a shorter-lived context, and
            // each call replaces the instance.
            appDatabase = Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java, "app_database"
            ).build()
        }
    }
}
