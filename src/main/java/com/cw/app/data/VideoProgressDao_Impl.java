/*
 * Persists playback positions per guid in the video_progresses table and reads them back. save
 * writes a whole row as a suspending call in a transaction. dismiss synchronously rewrites only
 * the dismissed flag of the row with a matching guid. getLatest and getByGuid each bind their
 * argument once into a pooled query and return LiveData that re-runs that query whenever the
 * database's invalidation tracker reports a change to video_progresses. All four members work
 * against the single RoomDatabase passed to the constructor.
 */
package com.cw.app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cw.app.model.VideoProgress;
import com.cw.app.model.VideoProgressDismissed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of {@link VideoProgressDao}.
 */
public final class VideoProgressDao_Impl implements VideoProgressDao {
  private final RoomDatabase db;

  /**
   * Writes all four columns of a VideoProgress; because the statement is INSERT OR REPLACE, a row
   * that hits a key or unique conflict is replaced instead of making the save fail.
   */
  private final EntityInsertionAdapter<VideoProgress> insertionAdapter;

  /**
   * Updates just guid and dismissed. The guid is bound both as the new value (slot 1) and in the
   * WHERE clause (slot 3), so it stays unchanged, and a guid with no row updates nothing. A null
   * guid binds NULL, and since `guid = NULL` is never true in SQL, nothing is updated.
   */
  private final EntityDeletionOrUpdateAdapter<VideoProgressDismissed> updateAdapter;

  public VideoProgressDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<VideoProgress>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_progresses` (`guid`,`modified_time`,`content_position`,`dismissed`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoProgress value) {
        if (value.getGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGuid());
        }
        stmt.bindLong(2, value.getModifiedTime());
        stmt.bindLong(3, value.getContentPosition());
        final int _tmp;
        // Booleans are stored as 1 or 0, which matches the `!= 0` read-back below and the
        // `dismissed = 0` filter in getLatest.
        _tmp = value.getDismissed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoProgressDismissed>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video_progresses` SET `guid` = ?,`dismissed` = ? WHERE `guid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoProgressDismissed value) {
        if (value.getGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGuid());
        }
        final int _tmp;
        _tmp = value.getDismissed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
      }
    };
  }

  @Override
  public Object save(final VideoProgress videoProgress, Continuation<? super Unit> continuation) {
    // Returns the coroutine result to the Kotlin caller; the insert callable runs through
    // CoroutinesRoom, which suspends rather than blocking the caller.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert does not throw; otherwise
        // endTransaction in the finally block ends the transaction without committing, so no
        // partial write remains.
        db.beginTransaction();
        try {
          insertionAdapter.insert(videoProgress);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void dismiss(final VideoProgressDismissed videoProgressDismissed) {
    // Blocking call: it fails fast if it is made while a suspending transaction is active on this
    // thread, instead of running inside it.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The count of affected rows returned by handle is not used, so dismissing an unknown guid
      // completes silently.
      updateAdapter.handle(videoProgressDismissed);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<List<VideoProgress>> getLatest(int limit) {
    // Returns only rows that are not dismissed, newest modified_time first, capped at limit. For
    // example, with 5 such rows and limit 3, the three most recent are returned, and limit 0 gives
    // an empty list.
    final String _sql = "SELECT * FROM video_progresses WHERE dismissed = 0 ORDER BY modified_time desc LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The LiveData re-runs the callable each time video_progresses is invalidated, for example
    // after save or dismiss. The same bound statement is reused for every re-run.
    return db.getInvalidationTracker().createLiveData(new String[]{"video_progresses"}, false, new Callable<List<VideoProgress>>() {
      @Override
      public List<VideoProgress> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
          final int _cursorIndexOfContentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_position");
          final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
          // A query with no matches yields an empty list, never null.
          final List<VideoProgress> _result = new ArrayList<VideoProgress>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoProgress _item;
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final long _tmpModifiedTime;
            _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
            final long _tmpContentPosition;
            _tmpContentPosition = _cursor.getLong(_cursorIndexOfContentPosition);
            final boolean _tmpDismissed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDismissed);
            _tmpDismissed = _tmp != 0;
            _item = new VideoProgress(_tmpGuid,_tmpModifiedTime,_tmpContentPosition,_tmpDismissed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is shared across re-queries, so it is returned to the pool only once
      // the callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<VideoProgress> getByGuid(String guid) {
    final String _sql = "SELECT * FROM video_progresses WHERE guid = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds NULL, which matches no row, so the LiveData emits null.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    return db.getInvalidationTracker().createLiveData(new String[]{"video_progresses"}, false, new Callable<VideoProgress>() {
      @Override
      public VideoProgress call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
          final int _cursorIndexOfContentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_position");
          final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
          final VideoProgress _result;
          // Only the first row is read. When there is no match, the LiveData value is null, so
          // observers must handle null.
          if(_cursor.moveToFirst()) {
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final long _tmpModifiedTime;
            _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
            final long _tmpContentPosition;
            _tmpContentPosition = _cursor.getLong(_cursorIndexOfContentPosition);
            final boolean _tmpDismissed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDismissed);
            _tmpDismissed = _tmp != 0;
            _result = new VideoProgress(_tmpGuid,_tmpModifiedTime,_tmpContentPosition,_tmpDismissed);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
