/*
 * Backs TabDao with SQL over the tab table. The update and delete statements are built once in the
 * constructor and borrowed for each call. Each write wraps one statement in a transaction and
 * commits only if that statement runs without throwing. Each read binds its arguments into a
 * pooled RoomSQLiteQuery when the method is called, then does the cursor work inside a Single, on
 * the thread the subscription runs on. The three row reads map cursor columns to a Tab by name in
 * the same way, and countTabs reads a single integer column.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.mg.kode.kodebrowser.data.model.Tab;

import io.reactivex.Single;

import java.lang.Integer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the tab table. Writes run in a transaction; the Singles query when subscribed and
 * fail with EmptyResultSetException where a single row is asked for and none is found.
 */
@SuppressWarnings("unchecked")
public class TabDao_Impl implements TabDao {
  /**
   * Database that every statement and query runs against; it also opens and ends the transactions
   * around the writes.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for insert() and keeps its compiled statement for reuse.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTab;

  /**
   * Statement for updateTab(id, updatedAt), which changes only updated_at.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTab;

  /**
   * Statement for the six-argument updateTab, which rewrites title, url, updated_at, preview and
   * web_view_state.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTab_1;

  /**
   * Statement for removeTab, bound with one id per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveTab;

  /**
   * Statement for clearAllTabs, which takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllTabs;

  /**
   * Only creates the statement holders; the SQL is compiled when a method first acquires one.
   */
  public TabDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTab = new EntityInsertionAdapter<Tab>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so the database assigns the next id.
        return "INSERT OR ABORT INTO `tab`(`id`,`title`,`url`,`created_at`,`updated_at`,`preview`,`web_view_state`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tab value) {
        // Bound as given; with id 0 the nullif in the query turns it into NULL, and any other
        // value is inserted as the row id.
        stmt.bindLong(1, value.getId());
        // Nullable text and blob fields bind NULL explicitly, because bindString and bindBlob take
        // a non-null value.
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
        // Both timestamps are bound as plain longs, in whatever unit the caller put into the Tab.
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getUpdatedAt());
        if (value.getPreview() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getPreview());
        }
        if (value.getWebViewState() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getWebViewState());
        }
      }
    };
    // The placeholders come in the order updated_at then id, and updateTab(long, long) must bind
    // them in that order.
    this.__preparedStmtOfUpdateTab = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tab SET updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTab_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tab SET title = ?, url = ?, updated_at = ?, preview = ?, web_view_state = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveTab = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tab WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllTabs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tab";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid SQLite assigns, or the id that was given. If the insert throws,
   * setTransactionSuccessful is never reached and endTransaction rolls the insert back.
   */
  @Override
  public long insert(Tab tab) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTab.insertAndReturnId(tab);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTab(long id, long updatedAt) {
    // Borrows the shared compiled statement before the transaction starts; the release in finally
    // hands it back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTab.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is updated_at and index 2 is id, the reverse of the parameter order, because
      // binding follows the placeholders in the SQL.
      _stmt.bindLong(_argIndex, updatedAt);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // The count of changed rows is discarded, so an unknown id changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTab.release(_stmt);
    }
  }

  /**
   * Writes every column except id and created_at. A null title, url, preview or webViewState
   * stores NULL, so a caller that wants to keep a value must pass the current one.
   */
  @Override
  public void updateTab(long id, String title, String url, long updatedAt, byte[] preview,
      byte[] webViewState) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTab_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (title == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, title);
      }
      _argIndex = 2;
      if (url == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, url);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, updatedAt);
      _argIndex = 4;
      if (preview == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindBlob(_argIndex, preview);
      }
      _argIndex = 5;
      if (webViewState == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindBlob(_argIndex, webViewState);
      }
      _argIndex = 6;
      // id is bound last, at index 6, to match the WHERE placeholder after the five SET values.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTab_1.release(_stmt);
    }
  }

  /**
   * Deleting an id that isn't stored changes no rows and does not fail.
   */
  @Override
  public void removeTab(long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveTab.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveTab.release(_stmt);
    }
  }

  /**
   * Empties the table in one statement. Afterwards getRecentTab and getTab fail, getAllTabs yields
   * an empty list and countTabs yields 0.
   */
  @Override
  public void clearAllTabs() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTabs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllTabs.release(_stmt);
    }
  }

  @Override
  public Single<Tab> getTab(long id) {
    final String _sql = "SELECT * FROM tab WHERE id = ?";
    // Takes a pooled query with one argument slot and binds id now, so the Single looks up this
    // same id on every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<Tab>() {
      @Override
      public Tab call() throws Exception {
        // Runs again on each subscription, so a later subscription sees rows changed since the
        // Single was created.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name; a missing column throws
          // IllegalArgumentException, which surfaces as the Single's error.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
          final int _cursorIndexOfWebViewState = _cursor.getColumnIndexOrThrow("web_view_state");
          final Tab _result;
          // Only the first row is read. When there is none, _result stays null and the check below
          // turns that into the exception.
          if(_cursor.moveToFirst()) {
            final long _tmp_id;
            _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final byte[] _tmpPreview;
            _tmpPreview = _cursor.getBlob(_cursorIndexOfPreview);
            final byte[] _tmpWebViewState;
            _tmpWebViewState = _cursor.getBlob(_cursorIndexOfWebViewState);
            // Arguments follow the table's column order: id, title, url, created_at, updated_at,
            // preview, web_view_state.
            _result = new Tab(_tmp_id,_tmpTitle,_tmpUrl,_tmpCreatedAt,_tmpUpdatedAt,_tmpPreview,_tmpWebViewState);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage-collected, so it stays
      // bound for every subscription until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Tab>> getAllTabs() {
    final String _sql = "SELECT * FROM tab ORDER BY created_at ASC";
    // The query takes no arguments, so the pooled query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Tab>>() {
      @Override
      public List<Tab> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
          final int _cursorIndexOfWebViewState = _cursor.getColumnIndexOrThrow("web_view_state");
          // Sized from the row count. An empty table gives an empty list rather than an error,
          // unlike the single-row reads.
          final List<Tab> _result = new ArrayList<Tab>(_cursor.getCount());
          // Starting before the first row, moveToNext visits every row in created_at order, oldest
          // tab first.
          while(_cursor.moveToNext()) {
            final Tab _item;
            final long _tmp_id;
            _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final byte[] _tmpPreview;
            _tmpPreview = _cursor.getBlob(_cursorIndexOfPreview);
            final byte[] _tmpWebViewState;
            _tmpWebViewState = _cursor.getBlob(_cursorIndexOfWebViewState);
            _item = new Tab(_tmp_id,_tmpTitle,_tmpUrl,_tmpCreatedAt,_tmpUpdatedAt,_tmpPreview,_tmpWebViewState);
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

  /**
   * Depends on ORDER BY updated_at DESC LIMIT 1, so the tab with the largest updated_at wins, for
   * example the one just touched by updateTab(id, now). When several tabs share that value, SQLite
   * decides which one comes back.
   */
  @Override
  public Single<Tab> getRecentTab() {
    final String _sql = "SELECT * FROM tab ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // With no tab stored, the Single fails with EmptyResultSetException.
    return Single.fromCallable(new Callable<Tab>() {
      @Override
      public Tab call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
          final int _cursorIndexOfWebViewState = _cursor.getColumnIndexOrThrow("web_view_state");
          final Tab _result;
          if(_cursor.moveToFirst()) {
            final long _tmp_id;
            _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final byte[] _tmpPreview;
            _tmpPreview = _cursor.getBlob(_cursorIndexOfPreview);
            final byte[] _tmpWebViewState;
            _tmpWebViewState = _cursor.getBlob(_cursorIndexOfWebViewState);
            _result = new Tab(_tmp_id,_tmpTitle,_tmpUrl,_tmpCreatedAt,_tmpUpdatedAt,_tmpPreview,_tmpWebViewState);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<Integer> countTabs() {
    final String _sql = "SELECT COUNT(*) FROM tab";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one non-null row, so neither null branch is taken for
          // this query, and an empty table gives 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is collected, as in the other reads.
        _statement.release();
      }
    });
  }
}
