/*
 * Manages two tables through Room: search_engine rows, and web_items rows saved as history, plus a
 * text search over web_items. SearchEngine objects flatten to title, _id and the three WebPage
 * columns, and UniqueWebPage objects use the same six-column layout as quick-launch entries. Each
 * write opens a transaction, marks it successful and ends it in finally, so a batch lands
 * completely or not at all. Engines are delivered as a Flowable that re-emits on any change to
 * search_engine. searchPages runs synchronously and returns matches newest first.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class SearchDao_Impl extends SearchDao {
    private final RoomDatabase __db;

    /**
     * Reused for each engine insert; rows that clash on a uniqueness constraint are replaced
     * instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSearchEngine;

    /**
     * Same six-column INSERT OR REPLACE layout as quick-launch entries, so history and
     * quick-launch rows share one table distinguished by item_type.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUniqueWebPage;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchEngine;

    /**
     * Compiles the history-clearing DELETE once and hands out the same statement while it is free,
     * so repeated calls avoid recompiling.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

    public SearchDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchEngine = new EntityInsertionAdapter<SearchEngine>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so the database assigns an id. For
                // example, get_id() of 0 stores a new engine, while get_id() of 5 replaces the row
                // whose _id is 5.
                return "INSERT OR REPLACE INTO `search_engine`(`title`,`_id`,`webpage_url`,`webpage_title`,`favicon`) VALUES (?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchEngine value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                // The int id is widened to long for binding; the nullif in the SQL handles the 0
                // case.
                stmt.bindLong(2, value.get_id());

                WebPage _webpage = value.getWebpage();
                if (_webpage != null) {
                    if (_webpage.getUrl() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _webpage.getUrl());
                    }
                } else {
                    stmt.bindNull(3);
                }
                if (_webpage != null) {
                    if (_webpage.getTitle() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _webpage.getTitle());
                    }
                } else {
                    stmt.bindNull(4);
                }
                if (_webpage != null) {
                    if (_webpage.getFavicon() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _webpage.getFavicon());
                    }
                } else {
                    stmt.bindNull(5);
                }
            }
        };
        this.__insertionAdapterOfUniqueWebPage = new EntityInsertionAdapter<UniqueWebPage>(__db) {
            @Override
            public String createQuery() {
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
                stmt.bindLong(3, value.getTimestamp());

                WebPage _webpage = value.getWebPage();
                if (_webpage != null) {
                    if (_webpage.getUrl() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _webpage.getUrl());
                    }
                } else {
                    stmt.bindNull(4);
                }
                if (_webpage != null) {
                    if (_webpage.getTitle() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _webpage.getTitle());
                    }
                } else {
                    stmt.bindNull(5);
                }
                if (_webpage != null) {
                    if (_webpage.getFavicon() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _webpage.getFavicon());
                    }
                } else {
                    stmt.bindNull(6);
                }
            }
        };
        // Deletes by _id alone; here 0 is bound as 0, not NULL, so an engine that was never saved
        // matches only a row whose _id really is 0.
        this.__deletionAdapterOfSearchEngine = new EntityDeletionOrUpdateAdapter<SearchEngine>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `search_engine` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchEngine value) {
                stmt.bindLong(1, value.get_id());
            }
        };
        this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only rows whose item_type is 'history' are removed; quick-launch rows in the
                // same table stay.
                final String _query = "DELETE FROM web_items WHERE web_items.item_type = 'history'";
                return _query;
            }
        };
    }

    @Override
    public void saveHistory(UniqueWebPage... webItem) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfUniqueWebPage.insert(webItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveSearchEngine(SearchEngine... searchEngine) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchEngine.insert(searchEngine);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Each engine is deleted by its _id in one transaction, so either all of them are removed or
     * none are.
     */
    @Override
    public void deleteEngine(SearchEngine... searchEngines) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfSearchEngine.handleMultiple(searchEngines);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllHistory() {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it returns to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllHistory.release(_stmt);
        }
    }

    @Override
    public Flowable<List<SearchEngine>> getSearchEngines() {
        final String _sql = "SELECT * FROM search_engine";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs the query and emits a new list after any change to search_engine; row order is
        // whatever SQLite returns, since there is no ORDER BY.
        return RxRoom.createFlowable(__db, new String[]{"search_engine"}, new Callable<List<SearchEngine>>() {
            @Override
            public List<SearchEngine> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("webpage_url");
                    final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("webpage_title");
                    final int _cursorIndexOfFavicon = _cursor.getColumnIndexOrThrow("favicon");
                    final List<SearchEngine> _result = new ArrayList<SearchEngine>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SearchEngine _item;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final WebPage _tmpWebpage;
                        // The WebPage is left null only when all three of its columns are NULL,
                        // mirroring the insert, which writes three NULLs for a null WebPage. If
                        // any one column holds a value, a WebPage is built with the rest possibly
                        // null. For example, a stored url with NULL title and favicon gives
                        // WebPage(url, null, null).
                        if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfFavicon))) {
                            final String _tmpUrl;
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                            final String _tmpTitle_1;
                            _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle_1);
                            final String _tmpFavicon;
                            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon);
                            _tmpWebpage = new WebPage(_tmpUrl,_tmpTitle_1,_tmpFavicon);
                        }  else  {
                            _tmpWebpage = null;
                        }
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item = new SearchEngine(_tmpTitle,_tmpWebpage,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is released only when the callable is garbage-collected, since
            // the Flowable reruns it after every table change.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    List<UniqueWebPage> searchPages(String query) {
        // The same string is bound unchanged to both LIKE placeholders, so the caller supplies any
        // wildcards. For example, "%news%" matches a title or URL containing "news", while plain
        // "news" matches only a whole value. Rows of every item_type are searched, and the newest
        // come first.
        final String _sql = "SELECT * FROM web_items WHERE web_items.title LIKE ? OR web_items.webpage_url LIKE ? ORDER BY web_items.epoch_timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null query binds NULL, and LIKE NULL is never true, so the result is an empty list.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("item_type");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("epoch_timestamp");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("webpage_url");
            final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("webpage_title");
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
                final String _tmpTitle_1;
                _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle_1);
                final String _tmpFavicon;
                _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon);
                // As in the quick-launch reads, a WebPage is always built here, even from three
                // NULL columns.
                _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle_1,_tmpFavicon);
                _item = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released immediately after its single synchronous use, because nothing can rerun
            // this query.
            _statement.release();
        }
    }
}
