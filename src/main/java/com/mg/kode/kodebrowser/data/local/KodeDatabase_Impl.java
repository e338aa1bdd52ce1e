/*
 * Concrete KodeDatabase that builds the SQLite open helper, hands out DAOs and wipes data.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates the five
 * tables, then lets the configuration's helper factory build the real helper. onOpen stores the
 * opened database and starts the invalidation tracker, which watches the same five table names.
 * Each DAO accessor creates its DAO once, on first call, using double-checked locking on this
 * instance over a volatile field. clearAllTables empties every table in one transaction, then
 * checkpoints the write-ahead log and vacuums.
 */
package com.mg.kode.kodebrowser.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.mg.kode.kodebrowser.data.local.dao.FavoritesDao;
import com.mg.kode.kodebrowser.data.local.dao.FavoritesDao_Impl;
import com.mg.kode.kodebrowser.data.local.dao.HistoryDao;
import com.mg.kode.kodebrowser.data.local.dao.HistoryDao_Impl;
import com.mg.kode.kodebrowser.data.local.dao.KodeFileDao;
import com.mg.kode.kodebrowser.data.local.dao.KodeFileDao_Impl;
import com.mg.kode.kodebrowser.data.local.dao.QuickLaunchDao;
import com.mg.kode.kodebrowser.data.local.dao.QuickLaunchDao_Impl;
import com.mg.kode.kodebrowser.data.local.dao.SearchDao;
import com.mg.kode.kodebrowser.data.local.dao.SearchDao_Impl;
import com.mg.kode.kodebrowser.data.local.dao.TabDao;
import com.mg.kode.kodebrowser.data.local.dao.TabDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class KodeDatabase_Impl extends KodeDatabase {
  /**
   * Each DAO field stays null until its accessor first runs; volatile makes the instance written
   * inside the synchronized block visible to threads that read it on the unsynchronized fast path.
   */
  private volatile FavoritesDao _favoritesDao;

  private volatile HistoryDao _historyDao;

  private volatile KodeFileDao _kodeFileDao;

  private volatile QuickLaunchDao _quickLaunchDao;

  private volatile SearchDao _searchDao;

  private volatile TabDao _tabDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(23) carries the schema version and must agree with the @Database annotation. The
    // first of the two hash strings passed after the delegate must equal the value inserted into
    // room_master_table below, because the helper checks the stored value against it when it opens
    // an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key lets one URL hold one row per item_type; inserting the same url and
        // item_type pair again collides on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `web_items` (`title` TEXT, `item_type` TEXT NOT NULL, `epoch_timestamp` INTEGER NOT NULL, `webpage_url` TEXT NOT NULL, `webpage_title` TEXT, `favicon` TEXT, PRIMARY KEY(`webpage_url`, `item_type`))");
        // _id is AUTOINCREMENT, so SQLite assigns ids on insert and does not reuse the ids of
        // deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_engine` (`title` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `webpage_url` TEXT, `webpage_title` TEXT, `favicon` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `url` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `preview` BLOB, `web_view_state` BLOB)");
        // history is keyed by visited_at alone, so the same url may appear any number of times,
        // but two visits with the same timestamp value collide on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`visited_at` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `faviconUrl` TEXT, PRIMARY KEY(`visited_at`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `kode_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `download_id` INTEGER NOT NULL, `url` TEXT NOT NULL, `name` TEXT, `file_path` TEXT, `mime_type` TEXT, `is_downloaded` INTEGER NOT NULL, `size_ready` INTEGER NOT NULL, `length_bytes` INTEGER NOT NULL, `date` INTEGER)");
        // A non-unique index on name; validateMigration expects exactly this index name over the
        // single column name, so renaming it here requires the same change there.
        _db.execSQL("CREATE  INDEX `index_kode_file_name` ON `kode_file` (`name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row holding the schema hash,
        // overwriting any earlier value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fc3164596fa93f2e5156cdc78dff564d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the five entity tables only; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `web_items`");
        _db.execSQL("DROP TABLE IF EXISTS `search_engine`");
        _db.execSQL("DROP TABLE IF EXISTS `tab`");
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `kode_file`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is guarded; registered
        // callbacks run in order after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialised and before
        // callbacks run, so both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with TableInfo.read of the live
        // file; the first mismatch throws IllegalStateException showing expected and found, and
        // tables after it are not checked.
        final HashMap<String, TableInfo.Column> _columnsWebItems = new HashMap<String, TableInfo.Column>(6);
        _columnsWebItems.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // The last argument is the column's position in the primary key, with 0 meaning not part
        // of it: webpage_url is 1 and item_type is 2, matching PRIMARY KEY(webpage_url,
        // item_type).
        _columnsWebItems.put("item_type", new TableInfo.Column("item_type", "TEXT", true, 2));
        _columnsWebItems.put("epoch_timestamp", new TableInfo.Column("epoch_timestamp", "INTEGER", true, 0));
        _columnsWebItems.put("webpage_url", new TableInfo.Column("webpage_url", "TEXT", true, 1));
        _columnsWebItems.put("webpage_title", new TableInfo.Column("webpage_title", "TEXT", false, 0));
        _columnsWebItems.put("favicon", new TableInfo.Column("favicon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebItems = new TableInfo("web_items", _columnsWebItems, _foreignKeysWebItems, _indicesWebItems);
        final TableInfo _existingWebItems = TableInfo.read(_db, "web_items");
        if (! _infoWebItems.equals(_existingWebItems)) {
          throw new IllegalStateException("Migration didn't properly handle web_items(com.mg.kode.kodebrowser.data.model.UniqueWebPage).\n"
                  + " Expected:\n" + _infoWebItems + "\n"
                  + " Found:\n" + _existingWebItems);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchEngine = new HashMap<String, TableInfo.Column>(5);
        _columnsSearchEngine.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // _id is position 1 of a single-column key; the boolean true mirrors its NOT NULL in the
        // CREATE statement.
        _columnsSearchEngine.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsSearchEngine.put("webpage_url", new TableInfo.Column("webpage_url", "TEXT", false, 0));
        _columnsSearchEngine.put("webpage_title", new TableInfo.Column("webpage_title", "TEXT", false, 0));
        _columnsSearchEngine.put("favicon", new TableInfo.Column("favicon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchEngine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchEngine = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchEngine = new TableInfo("search_engine", _columnsSearchEngine, _foreignKeysSearchEngine, _indicesSearchEngine);
        final TableInfo _existingSearchEngine = TableInfo.read(_db, "search_engine");
        if (! _infoSearchEngine.equals(_existingSearchEngine)) {
          throw new IllegalStateException("Migration didn't properly handle search_engine(com.mg.kode.kodebrowser.data.model.SearchEngine).\n"
                  + " Expected:\n" + _infoSearchEngine + "\n"
                  + " Found:\n" + _existingSearchEngine);
        }
        final HashMap<String, TableInfo.Column> _columnsTab = new HashMap<String, TableInfo.Column>(7);
        _columnsTab.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTab.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTab.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsTab.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsTab.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0));
        _columnsTab.put("preview", new TableInfo.Column("preview", "BLOB", false, 0));
        _columnsTab.put("web_view_state", new TableInfo.Column("web_view_state", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTab = new TableInfo("tab", _columnsTab, _foreignKeysTab, _indicesTab);
        final TableInfo _existingTab = TableInfo.read(_db, "tab");
        if (! _infoTab.equals(_existingTab)) {
          throw new IllegalStateException("Migration didn't properly handle tab(com.mg.kode.kodebrowser.data.model.Tab).\n"
                  + " Expected:\n" + _infoTab + "\n"
                  + " Found:\n" + _existingTab);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(4);
        // visited_at is the sole key column at position 1, so only it carries a non-zero position.
        _columnsHistory.put("visited_at", new TableInfo.Column("visited_at", "INTEGER", true, 1));
        _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsHistory.put("faviconUrl", new TableInfo.Column("faviconUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (! _infoHistory.equals(_existingHistory)) {
          throw new IllegalStateException("Migration didn't properly handle history(com.mg.kode.kodebrowser.data.model.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsKodeFile = new HashMap<String, TableInfo.Column>(10);
        _columnsKodeFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsKodeFile.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 0));
        _columnsKodeFile.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsKodeFile.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsKodeFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        _columnsKodeFile.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsKodeFile.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", true, 0));
        _columnsKodeFile.put("size_ready", new TableInfo.Column("size_ready", "INTEGER", true, 0));
        _columnsKodeFile.put("length_bytes", new TableInfo.Column("length_bytes", "INTEGER", true, 0));
        _columnsKodeFile.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKodeFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKodeFile = new HashSet<TableInfo.Index>(1);
        // The false flag means non-unique, mirroring the plain CREATE INDEX in createAllTables.
        _indicesKodeFile.add(new TableInfo.Index("index_kode_file_name", false, Arrays.asList("name")));
        final TableInfo _infoKodeFile = new TableInfo("kode_file", _columnsKodeFile, _foreignKeysKodeFile, _indicesKodeFile);
        final TableInfo _existingKodeFile = TableInfo.read(_db, "kode_file");
        if (! _infoKodeFile.equals(_existingKodeFile)) {
          throw new IllegalStateException("Migration didn't properly handle kode_file(com.mg.kode.kodebrowser.data.model.KodeFile).\n"
                  + " Expected:\n" + _infoKodeFile + "\n"
                  + " Found:\n" + _existingKodeFile);
        }
      }
    }, "fc3164596fa93f2e5156cdc78dff564d", "4b15535ff2770443a9c57943c5c29f5b");
    // Passes the configured database name and the RoomOpenHelper callback, so opening, creation
    // and migration checks all go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables; observers are notified only for writes to tables
    // listed here.
    return new InvalidationTracker(this, "web_items","search_engine","tab","history","kode_file");
  }

  @Override
  public FavoritesDao bookmarksDao() {
    // Fast path reads the volatile field without locking; only the first callers enter the
    // synchronized block, where the second null check keeps a racing thread from building a second
    // FavoritesDao_Impl.
    if (_favoritesDao != null) {
      return _favoritesDao;
    } else {
      synchronized(this) {
        if(_favoritesDao == null) {
          _favoritesDao = new FavoritesDao_Impl(this);
        }
        return _favoritesDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs share one transaction, so either every table is emptied or, if one fails,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `web_items`");
      _db.execSQL("DELETE FROM `search_engine`");
      _db.execSQL("DELETE FROM `tab`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `kode_file`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so a thrown DELETE still closes the transaction and rolls
      // it back instead of leaving it open.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log back into the main file after the deletes
      // end; the returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao historiesDao() {
    // Same double-checked locking as bookmarksDao, creating one HistoryDao_Impl per database
    // instance.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public KodeFileDao kodeFileDao() {
    // Same double-checked locking as bookmarksDao, creating one KodeFileDao_Impl per database
    // instance.
    if (_kodeFileDao != null) {
      return _kodeFileDao;
    } else {
      synchronized(this) {
        if(_kodeFileDao == null) {
          _kodeFileDao = new KodeFileDao_Impl(this);
        }
        return _kodeFileDao;
      }
    }
  }

  @Override
  public QuickLaunchDao quickLaunchDao() {
    // Same double-checked locking as bookmarksDao, creating one QuickLaunchDao_Impl per database
    // instance.
    if (_quickLaunchDao != null) {
      return _quickLaunchDao;
    } else {
      synchronized(this) {
        if(_quickLaunchDao == null) {
          _quickLaunchDao = new QuickLaunchDao_Impl(this);
        }
        return _quickLaunchDao;
      }
    }
  }

  @Override
  public SearchDao searchDao() {
    // Same double-checked locking as bookmarksDao, creating one SearchDao_Impl per database
    // instance.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }

  @Override
  public TabDao tabsDao() {
    // Same double-checked locking as bookmarksDao, creating one TabDao_Impl per database instance.
    if (_tabDao != null) {
      return _tabDao;
    } else {
      synchronized(this) {
        if(_tabDao == null) {
          _tabDao = new TabDao_Impl(this);
        }
        return _tabDao;
      }
    }
  }
}
