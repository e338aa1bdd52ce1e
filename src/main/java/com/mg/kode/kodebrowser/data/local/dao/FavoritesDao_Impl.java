/*
 * Stores and reads favorite web pages as rows of the shared web_items table through a
 * RoomDatabase. Writes go through an insertion adapter, a deletion adapter and one shared DELETE
 * statement, each wrapped in a transaction that is marked successful only after the statement has
 * run. Reads select rows whose item_type is 'favorite' and rebuild each UniqueWebPage from flat
 * columns, with the nested WebPage kept in webpage_url, webpage_title and favicon. The
 * Single-returning queries bind their arguments when called but touch the database only when
 * subscribed.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FavoritesDao_Impl implements FavoritesDao {
  private final RoomDatabase __db;

  /**
   * Binds UniqueWebPage values to an INSERT OR REPLACE, so a row that conflicts on the table's key
   * is overwritten instead of rejected.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUniqueWebPage;

  /**
   * Deletes by the pair of webpage URL and item type, so removing a favorite leaves alone a row
   * with the same URL but another item type.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUniqueWebPage;

  /**
   * One reusable statement that removes every favorite row; it is acquired and released around
   * each deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoritesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUniqueWebPage = new EntityInsertionAdapter<UniqueWebPage>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: 1 title, 2 item_type, 3
        // epoch_timestamp, and 4 to 6 the fields of the nested WebPage.
        return "INSERT OR REPLACE INTO `web_items`(`title`,`item_type`,`epoch_timestamp`,`webpage_url`,`webpage_title`,`favicon`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UniqueWebPage value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getItemType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemType());
        }
        // The timestamp is a primitive long, so it needs no null check.
        stmt.bindLong(3, value.getTimestamp());
        final WebPage _tmpWebPage = value.getWebPage();
        // A missing WebPage stores NULL in all three of its columns; the read methods then rebuild
        // a WebPage whose fields are all null, not a null WebPage.
        if (_tmpWebPage != null) {
          if (_tmpWebPage.getUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpWebPage.getUrl());
          }
          if (_tmpWebPage.getTitle() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpWebPage.getTitle());
          }
          if (_tmpWebPage.getFavicon() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpWebPage.getFavicon());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
      }
    };
    this.__deletionAdapterOfUniqueWebPage = new EntityDeletionOrUpdateAdapter<UniqueWebPage>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is webpage_url and 2 is item_type; bind fills them in the other order,
        // which works because the index, not the call order, picks the slot.
        return "DELETE FROM `web_items` WHERE `webpage_url` = ? AND `item_type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UniqueWebPage value) {
        if (value.getItemType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemType());
        }
        final WebPage _tmpWebPage = value.getWebPage();
        // Without a WebPage the URL slot gets NULL, and since SQL equality never matches NULL, no
        // row is deleted for that value.
        if (_tmpWebPage != null) {
          if (_tmpWebPage.getUrl() == null) {
            stmt.bindNull(1);
          } else {
            stmt.bindString(1, _tmpWebPage.getUrl());
          }
        } else {
          stmt.bindNull(1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only favorite rows; quick-launch and other item types in web_items are kept.
        final String _query = "DELETE FROM web_items WHERE web_items.item_type = 'favorite'";
        return _query;
      }
    };
  }

  @Override
  public void saveFavorite(UniqueWebPage... webBookmark) {
    // Inserting every page inside one transaction makes a multi-page save all-or-nothing: if any
    // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the earlier
    // inserts.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUniqueWebPage.insert(webBookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmark(UniqueWebPage... webBookmark) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per page; an empty array deletes nothing but still
      // opens and closes a transaction.
      __deletionAdapterOfUniqueWebPage.handleMultiple(webBookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in the finally after it ends, so the shared
    // statement goes back to its pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UniqueWebPage> getBookmarks() {
    // Ascending timestamp puts the oldest favorite first.
    final String _sql = "SELECT * FROM web_items WHERE web_items.item_type = 'favorite' ORDER BY web_items.epoch_timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("item_type");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("epoch_timestamp");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("webpage_url");
      final int _cursorIndexOfTitle1 = _cursor.getColumnIndexOrThrow("webpage_title");
      final int _cursorIndexOfFavicon = _cursor.getColumnIndexOrThrow("favicon");
      // The list is sized to the row count; no matching rows gives an empty list, never null.
      final List<UniqueWebPage> _result = new ArrayList<UniqueWebPage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UniqueWebPage _item;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpItemType;
        _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final WebPage _tmpWebPage;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpTitle1;
        _tmpTitle1 = _cursor.getString(_cursorIndexOfTitle1);
        final String _tmpFavicon;
        _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon);
        // The WebPage is always built, even when its three columns are all NULL.
        _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle1,_tmpFavicon);
        _item = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor close and statement release run on both return and exception; this blocking variant
      // can release at once because the statement serves only this one query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<UniqueWebPage>> getBookmarksSingle() {
    final String _sql = "SELECT * FROM web_items WHERE web_items.item_type = 'favorite' ORDER BY web_items.epoch_timestamp ASC";
    // Acquired here, outside the callable, so every subscription reuses this one statement and it
    // cannot be released after the first run; each subscription reruns the query on the
    // subscriber's thread.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<UniqueWebPage>>() {
      @Override
      public List<UniqueWebPage> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("item_type");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("epoch_timestamp");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("webpage_url");
          final int _cursorIndexOfTitle1 = _cursor.getColumnIndexOrThrow("webpage_title");
          final int _cursorIndexOfFavicon = _cursor.getColumnIndexOrThrow("favicon");
          final List<UniqueWebPage> _result = new ArrayList<UniqueWebPage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UniqueWebPage _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpItemType;
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final WebPage _tmpWebPage;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpTitle1;
            _tmpTitle1 = _cursor.getString(_cursorIndexOfTitle1);
            final String _tmpFavicon;
            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon);
            _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle1,_tmpFavicon);
            _item = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when the callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<UniqueWebPage> getBookmark(String webpage_url) {
    final String _sql = "SELECT * FROM web_items WHERE web_items.item_type = 'favorite' AND web_items.webpage_url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null URL binds NULL, which matches no row, so the Single then fails with
    // EmptyResultSetException.
    if (webpage_url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, webpage_url);
    }
    return Single.fromCallable(new Callable<UniqueWebPage>() {
      @Override
      public UniqueWebPage call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("item_type");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("epoch_timestamp");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("webpage_url");
          final int _cursorIndexOfTitle1 = _cursor.getColumnIndexOrThrow("webpage_title");
          final int _cursorIndexOfFavicon = _cursor.getColumnIndexOrThrow("favicon");
          final UniqueWebPage _result;
          // Only the first row is read; if several favorites share the URL, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpItemType;
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final WebPage _tmpWebPage;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpTitle1;
            _tmpTitle1 = _cursor.getString(_cursorIndexOfTitle1);
            final String _tmpFavicon;
            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon);
            _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle1,_tmpFavicon);
            _result = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
          } else {
            _result = null;
          }
          // An empty result is raised as an error instead of a null emission, since a Single
          // cannot emit null.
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
}
