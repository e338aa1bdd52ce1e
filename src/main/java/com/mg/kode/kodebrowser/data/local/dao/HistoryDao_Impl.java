/*
 * Records and queries browsing history rows in the history table. insert writes one History
 * through an INSERT OR REPLACE adapter; deleteHistory and clearAllHistories each borrow a shared
 * prepared DELETE, run it in a transaction and release it in a finally block. The three read
 * methods build and bind their statement at once but return a Single that runs the query only on
 * subscription, mapping each row to a History from visited_at, title, url and faviconUrl. Results
 * come back as lists, empty when nothing matches.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.mg.kode.kodebrowser.data.model.History;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a new entry that conflicts with an existing row's key
   * replaces it instead of throwing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHistory;

  /**
   * Deletes by exact visited_at value, so every row carrying that timestamp is removed.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  /**
   * Unconditional DELETE that empties the whole history table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllHistories;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `history`(`visited_at`,`title`,`url`,`faviconUrl`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // visitedAt is a primitive long and is always bound; the three strings bind NULL when
        // absent.
        stmt.bindLong(1, value.getVisitedAt());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getFaviconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFaviconUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history WHERE visited_at = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
  }

  @Override
  public void insert(History history) {
    // setTransactionSuccessful is reached only after the insert returns, so a throwing insert is
    // rolled back by endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistory(long visitedAt) {
    // Acquired before the transaction and released after it ends, in finally, so the pooled
    // statement returns even on failure; binding on each call overwrites the value left by the
    // previous call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, visitedAt);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHistory.release(_stmt);
    }
  }

  @Override
  public void clearAllHistories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllHistories.acquire();
    __db.beginTransaction();
    try {
      // Takes no arguments and returns nothing, so callers cannot learn how many rows were
      // removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllHistories.release(_stmt);
    }
  }

  @Override
  public Single<List<History>> getHistories(long startTime, long endTime) {
    // BETWEEN includes both ends: with startTime 100 and endTime 200, rows at 100 and at 200 are
    // both returned, and if startTime exceeds endTime no row matches. Results are newest first.
    final String _sql = "SELECT * FROM history WHERE (history.visited_at BETWEEN ? AND ?) ORDER BY history.visited_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    // The query runs once per subscription on the subscriber's thread; all subscriptions share the
    // bound statement, which is released only in finalize below.
    return Single.fromCallable(new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfVisitedAt = _cursor.getColumnIndexOrThrow("visited_at");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfFaviconUrl = _cursor.getColumnIndexOrThrow("faviconUrl");
          final List<History> _result = new ArrayList<History>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final History _item;
            final long _tmpVisitedAt;
            _tmpVisitedAt = _cursor.getLong(_cursorIndexOfVisitedAt);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpFaviconUrl;
            _tmpFaviconUrl = _cursor.getString(_cursorIndexOfFaviconUrl);
            _item = new History(_tmpVisitedAt,_tmpTitle,_tmpUrl,_tmpFaviconUrl);
            _result.add(_item);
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

  @Override
  public Single<List<History>> findHistories(String keyword) {
    // The keyword is bound as given, so the caller must add any % or _ wildcards; without them
    // LIKE compares the whole value, ignoring ASCII case by SQLite default. For example "%news%"
    // matches a title "Daily News", while "news" alone matches only a title or URL equal to "news"
    // in any case. With no ORDER BY, row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM history WHERE history.title LIKE ? OR history.url LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    // The same keyword fills both placeholders, so a row matches when either its title or its URL
    // matches.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    return Single.fromCallable(new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfVisitedAt = _cursor.getColumnIndexOrThrow("visited_at");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfFaviconUrl = _cursor.getColumnIndexOrThrow("faviconUrl");
          final List<History> _result = new ArrayList<History>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final History _item;
            final long _tmpVisitedAt;
            _tmpVisitedAt = _cursor.getLong(_cursorIndexOfVisitedAt);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpFaviconUrl;
            _tmpFaviconUrl = _cursor.getString(_cursorIndexOfFaviconUrl);
            _item = new History(_tmpVisitedAt,_tmpTitle,_tmpUrl,_tmpFaviconUrl);
            _result.add(_item);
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

  @Override
  public Single<List<History>> getAllHistories() {
    // Every row, newest first; nothing limits the size, so the whole table is loaded into one
    // list.
    final String _sql = "SELECT * FROM history ORDER BY history.visited_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfVisitedAt = _cursor.getColumnIndexOrThrow("visited_at");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfFaviconUrl = _cursor.getColumnIndexOrThrow("faviconUrl");
          final List<History> _result = new ArrayList<History>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final History _item;
            final long _tmpVisitedAt;
            _tmpVisitedAt = _cursor.getLong(_cursorIndexOfVisitedAt);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpFaviconUrl;
            _tmpFaviconUrl = _cursor.getString(_cursorIndexOfFaviconUrl);
            _item = new History(_tmpVisitedAt,_tmpTitle,_tmpUrl,_tmpFaviconUrl);
            _result.add(_item);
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
