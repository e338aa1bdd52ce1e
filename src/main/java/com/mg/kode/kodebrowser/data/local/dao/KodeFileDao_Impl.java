/*
 * Room data access for the kode_file table, holding one RoomDatabase and a set of reusable
 * statements built in the constructor. Each write runs inside a transaction that is marked
 * successful only after its statement finishes, so a throw rolls the change back. Shared
 * statements are acquired before that transaction and released after it. Reads take a pooled
 * RoomSQLiteQuery, look columns up by name and rebuild each KodeFile through its four-string
 * constructor plus setters, turning is_downloaded back into a boolean and date back into a Date.
 * Single-row lookups return null on no match, list reads return an empty list, and only
 * getAllDownloadingSingle waits for a subscription before querying.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;

import java.lang.Long;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for kode_file. The date column holds milliseconds through Converters, and
 * is_downloaded holds 1 for a finished download and 0 otherwise.
 */
@SuppressWarnings("unchecked")
public class KodeFileDao_Impl implements KodeFileDao {
  /**
   * The database that every statement, cursor and transaction in this class goes through. The
   * adapters and shared statements below are bound to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds one KodeFile per row. Both insertAll and
   * insertFile go through it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfKodeFile;

  /**
   * Deletes by id alone, so every other field of the passed KodeFile is ignored when matching.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKodeFile;

  /**
   * Rewrites every column of the row whose id matches the passed file, so all fields of the object
   * overwrite what is stored.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfKodeFile;

  /**
   * Each SharedSQLiteStatement hands out one reusable statement between acquire and release. That
   * is why every method using one releases it in a finally block, even when binding or executing
   * throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfRename;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadId;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Removes only finished downloads and leaves rows with is_downloaded 0 in place.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFinished;

  public KodeFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert binds ten values in the column order written in its SQL, and the bind method
    // below must keep that order position by position.
    this.__insertionAdapterOfKodeFile = new EntityInsertionAdapter<KodeFile>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so a new file gets the next id; a stored id replaces its row.
        return "INSERT OR REPLACE INTO `kode_file`(`id`,`download_id`,`url`,`name`,`file_path`,`mime_type`,`is_downloaded`,`size_ready`,`length_bytes`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KodeFile value) {
        // The raw id is bound and nullif(?, 0) in the SQL decides what it means. For example, id 0
        // binds 0 and becomes NULL, while id 7 binds 7 and replaces any row 7.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDownloadId());
        // Each nullable string column binds SQL NULL explicitly, because bindString does not
        // accept a null value.
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMimeType());
        }
        final int _tmp;
        // SQLite has no boolean type, so true binds 1 and false binds 0. The read paths turn any
        // non-zero value back into true.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Sizes bind as longs, so byte counts above the int range, past 2 GB, are stored whole.
        stmt.bindLong(8, value.getSizeReady());
        stmt.bindLong(9, value.getLength());
        final Long _tmp_1;
        // Converters turns the Date into epoch milliseconds, or into null when the file has no
        // date. That null is then bound as SQL NULL in position 10.
        _tmp_1 = Converters.dateToTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
      }
    };
    // Its single placeholder takes the id, so the delete touches at most the row with that id.
    this.__deletionAdapterOfKodeFile = new EntityDeletionOrUpdateAdapter<KodeFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `kode_file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KodeFile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Shares the insert's ten-value binding and appends the id a second time for the WHERE clause.
    this.__updateAdapterOfKodeFile = new EntityDeletionOrUpdateAdapter<KodeFile>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the id bound last, in position 11.
        return "UPDATE OR REPLACE `kode_file` SET `id` = ?,`download_id` = ?,`url` = ?,`name` = ?,`file_path` = ?,`mime_type` = ?,`is_downloaded` = ?,`size_ready` = ?,`length_bytes` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KodeFile value) {
        // Position 1 sets id to the file's own id, the same value bound at 11, so the stored id
        // stays unchanged through this update.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDownloadId());
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMimeType());
        }
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getSizeReady());
        stmt.bindLong(9, value.getLength());
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // Position 11 feeds the WHERE id = ? marker. If no row has this id, nothing is updated and
        // the count returned is 0.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfRename = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the name column. An id with no row updates nothing and raises no error.
        final String _query = "UPDATE kode_file SET name = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only download_id, so the other columns keep their stored values.
        final String _query = "UPDATE kode_file SET download_id = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on file_path, so every row sharing that path is removed in one statement.
        final String _query = "DELETE FROM kode_file WHERE file_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so finished and unfinished rows alike are removed.
        final String _query = "DELETE FROM kode_file";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFinished = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM kode_file WHERE is_downloaded = 1";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(KodeFile... kodeFiles) {
    // All files go in under one transaction. If any insert throws, setTransactionSuccessful is
    // never reached and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKodeFile.insert(kodeFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertFile(KodeFile kodeFile) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfKodeFile.insertAndReturnId(kodeFile);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally, so the transaction ends after its success
      // flag has been set.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(KodeFile kodeFile) {
    __db.beginTransaction();
    try {
      // handle matches by id only. Its count of deleted rows is not passed back, so this method
      // gives no sign of whether a row matched.
      __deletionAdapterOfKodeFile.handle(kodeFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFile(KodeFile kodeFile) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // _total counts updated rows: 1 when a row has the file's id, and 0 when none does, which
      // lets callers detect a missing row.
      _total +=__updateAdapterOfKodeFile.handle(kodeFile);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void rename(long kodeFileId, String newName) {
    // Acquiring the statement before beginTransaction, and releasing it after endTransaction in
    // finally, returns the statement even when binding or executing throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRename.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null name binds SQL NULL, which clears the column rather than failing.
      if (newName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newName);
      }
      // Index 2 feeds the WHERE id placeholder. Bind positions must follow the order of the ?
      // marks in the SQL.
      _argIndex = 2;
      _stmt.bindLong(_argIndex, kodeFileId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRename.release(_stmt);
    }
  }

  @Override
  public void updateDownloadId(long kodeFileId, int downloadId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int download id widens to long for binding, so 42 binds as 42L.
      _stmt.bindLong(_argIndex, downloadId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, kodeFileId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadId.release(_stmt);
    }
  }

  @Override
  public void delete(String filePath) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null path binds NULL. Because file_path = NULL is never true in SQL, nothing is deleted
      // in that case.
      if (filePath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, filePath);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // One statement clears the table, inside the transaction like the other writes.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteAllFinished() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFinished.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. For example, with 3 finished and 2
      // running files it returns 3 and leaves the 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFinished.release(_stmt);
    }
  }

  @Override
  public List<KodeFile> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite produces.
    final String _sql = "SELECT * FROM kode_file";
    // The second argument is the number of ? arguments, 0 here. The query object comes from a pool
    // and goes back through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so the mapping works whatever order SELECT * returns them in. A
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // The list is sized from getCount up front. An empty table yields an empty list, not null.
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        // The constructor takes url, name, mime type and then file path, which is not the table's
        // column order. Swapping the last two arguments would store each value in the other's
        // field.
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        // Any non-zero stored value reads back as true, so only 0 means a download is still
        // running.
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        // isNull is checked first because getLong's result for a NULL column is not defined. This
        // keeps a missing date as a null Date.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so both are handed back even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KodeFile getFileById(long id) {
    // One bound argument is reserved for the id, which is passed by value.
    final String _sql = "SELECT * FROM kode_file where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final KodeFile _result;
      // moveToFirst is false when no row has this id, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _result.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KodeFile getFileByName(String fullName) {
    // Exact match on name. If several rows share a name, the first row the cursor returns is used,
    // in no fixed order.
    final String _sql = "SELECT * FROM kode_file where name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL. Since name = NULL matches no row, the result is null.
    if (fullName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fullName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final KodeFile _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _result.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KodeFile getFileByPath(String filePath) {
    final String _sql = "SELECT * FROM kode_file where url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final KodeFile _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _result.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KodeFile getFileByUrl(String url) {
    // Exact match on url. When two rows share a URL, for example one finished and one still
    // running, which one comes first is not fixed because the query has no ORDER BY.
    final String _sql = "SELECT * FROM kode_file where url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final KodeFile _result;
      // With no matching row the result is null, so callers must check before reading fields.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _result.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<KodeFile>> getAllDownloadingSingle() {
    // Selects only rows still downloading, with no ordering. The SQL and the query object are
    // built once, when this method is called.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription, not here.
    return Single.fromCallable(new Callable<List<KodeFile>>() {
      @Override
      public List<KodeFile> call() throws Exception {
        // The cursor opens on the subscribing thread each time the Single is subscribed, so every
        // subscription sees the table as it is then.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
          final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
          final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
          final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
          final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          // Zero unfinished rows make the Single emit an empty list rather than fail.
          final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KodeFile _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpMimeType;
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpDownloadId;
            _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownloadId);
            final boolean _tmpIsDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp != 0;
            _item.setDownloaded(_tmpIsDownloaded);
            final long _tmpSizeReady;
            _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
            _item.setSizeReady(_tmpSizeReady);
            final long _tmpLength;
            _tmpLength = _cursor.getLong(_cursorIndexOfLength);
            _item.setLength(_tmpLength);
            final Date _tmpDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp_1);
            _item.setDate(_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each subscription closes its own cursor here, while the one query object is kept for
          // later subscriptions.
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
  public int countFiles() {
    // COUNT(*) yields one row even for an empty table, so 5 rows in any state give 5, and an empty
    // table gives 0 through that row.
    final String _sql = "SELECT COUNT(*) from kode_file";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the count query returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloaded() {
    // Finished downloads only, with no ordering. The sorted variants below apply the same filter
    // and add an ORDER BY.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloadedOrderName() {
    // UPPER(name) makes the sort ignore ASCII letter case. For example, 'apple' and 'Banana'
    // compare as APPLE and BANANA, so apple comes first, whereas a plain sort would put Banana
    // first because uppercase codes are lower. SQLite's built-in UPPER leaves non-ASCII letters
    // unchanged.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1 ORDER BY UPPER(name) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloadedOrderNameDesc() {
    // Uses the same case-insensitive key in reverse, so 'Banana' comes before 'apple'. Rows with a
    // NULL name come last, because SQLite ranks NULL below every value.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1 ORDER BY UPPER(name) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloadedOrderSize() {
    // Largest first by stored byte length, so files of 900, 300 and 20 bytes come back in that
    // order.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1 ORDER BY length_bytes DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloadedOrderSizeAsc() {
    // Smallest first. Files of equal length have no fixed order between them.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1 ORDER BY length_bytes ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloadedOrderDate() {
    // Newest first by stored milliseconds. Rows with a NULL date come last in SQLite's descending
    // order.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloadedOrderDateAsc() {
    // Oldest first. Rows with a NULL date come first here, because SQLite ranks NULL below every
    // number.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 1 ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KodeFile> getAllDownloading() {
    // Unfinished rows, highest id first. Unlike getAllDownloadingSingle, this read is ordered and
    // runs at once on the calling thread.
    final String _sql = "SELECT * FROM kode_file where is_downloaded = 0 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<KodeFile> _result = new ArrayList<KodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KodeFile _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _item.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KodeFile getFileInProgressByUrl(String url) {
    // Adds is_downloaded = 0, so a URL whose only row is finished gives null even though
    // getFileByUrl would find that row.
    final String _sql = "SELECT * FROM kode_file where url = ? AND is_downloaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final KodeFile _result;
      // If several unfinished rows share the URL, the first row the cursor returns is used, and
      // that order is not fixed.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _result.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KodeFile getLatestAdded() {
    // ORDER BY id DESC with LIMIT 1 picks the unfinished row with the highest id. With unfinished
    // ids 3 and 8 and finished id 9, it returns 8.
    final String _sql = "SELECT * FROM kode_file WHERE is_downloaded = 0 ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("is_downloaded");
      final int _cursorIndexOfSizeReady = _cursor.getColumnIndexOrThrow("size_ready");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length_bytes");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final KodeFile _result;
      // With no unfinished row at all, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result = new KodeFile(_tmpUrl,_tmpName,_tmpMimeType,_tmpFilePath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final long _tmpSizeReady;
        _tmpSizeReady = _cursor.getLong(_cursorIndexOfSizeReady);
        _result.setSizeReady(_tmpSizeReady);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getDownloadsCount() {
    // Counts every row, finished or not, just as countFiles does, but returns a boxed Long. For
    // example, 4 rows give 4L.
    final String _sql = "SELECT COUNT(*) FROM kode_file";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // The null branches cover a NULL value or an empty cursor. For an empty table the count
        // row still holds 0, so the method returns 0L there.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
