/*
 * Room's concrete database. createOpenHelper wires up a RoomOpenHelper that creates the schema and
 * checks the identity hash, and createInvalidationTracker names the one table to watch. The DAO is
 * built on first request and reused afterwards, and clearAllTables empties the table inside a
 * transaction.
 */
package com.cw.app.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room implementation of {@link AppDatabase}: one table, {@code video_progresses}, with the columns
 * {@link VideoProgressDao_Impl} reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stored in room_master_table when the table is created. Room refuses to open a database file
   * that carries another hash.
   */
  private static final String IDENTITY_HASH = "video_progresses-1";

  /**
   * This field is volatile, so the unlocked first read in videoProgressDao sees a fully built
   * instance that another thread stored.
   */
  private volatile VideoProgressDao _videoProgressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. IDENTITY_HASH is passed twice, making it
    // both the expected hash and the legacy hash accepted on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // guid is the primary key, so the table holds at most one progress row per guid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_progresses` (`guid` TEXT NOT NULL, `modified_time` INTEGER NOT NULL, `content_position` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL, PRIMARY KEY(`guid`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `video_progresses`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle in the base class and starts change tracking on it, before any
        // query runs on this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from whichever factory the builder configured, and opens the database under
    // configuration.name.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only video_progresses is tracked, so observers are notified only about writes to that table.
    return new InvalidationTracker(this, "video_progresses");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread, so callers must run it on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction that is always ended in finally, so a failed delete is
      // rolled back instead of leaving a transaction open.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_progresses`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public VideoProgressDao videoProgressDao() {
    // Once the DAO is set, this fast path skips the lock. The second null check inside the lock
    // stops two threads that both saw null from building two DAOs.
    if (_videoProgressDao != null) {
      return _videoProgressDao;
    }
    synchronized (this) {
      if (_videoProgressDao == null) {
        _videoProgressDao = new VideoProgressDao_Impl(this);
      }
      return _videoProgressDao;
    }
  }
}
