/*
 * Stores and reads quick-launch entries in the web_items table through Room. On insert, each
 * UniqueWebPage is flattened into six columns, with its nested WebPage supplying url, page title
 * and favicon. On read, those same columns rebuild the object. Each write opens a transaction,
 * marks it successful and ends it in a finally block, so a failure partway through rolls back the
 * whole batch. Reads come in three forms: a Single for one URL, a Flowable that re-queries on
 * table changes, and a blocking list; all three filter on item_type 'quick_launch', while inserts
 * and deletes use whatever item_type the object carries.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class QuickLaunchDao_Impl implements QuickLaunchDao {
    /**
     * Database shared by both adapters and every query; each statement and transaction in this
     * class runs through it.
     */
    private final RoomDatabase __db;

    /**
     * Reused for each insert; INSERT OR REPLACE means a row that clashes with an existing row on a
     * uniqueness constraint overwrites it instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUniqueWebPage;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUniqueWebPage;

    public QuickLaunchDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind order must match the column list in createQuery: positions 1 to 6 are title,
        // item_type, epoch_timestamp, webpage_url, webpage_title and favicon.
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
                // The timestamp comes from a primitive long, so it is always bound and never NULL.
                stmt.bindLong(3, value.getTimestamp());

                // A null WebPage does not throw; its three columns are bound as NULL, the same as
                // when each of its fields is null.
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
        // Deletes match on the pair of webpage_url and item_type only, so the title, timestamp and
        // other fields of the passed object play no part.
        this.__deletionAdapterOfUniqueWebPage = new EntityDeletionOrUpdateAdapter<UniqueWebPage>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `web_items` WHERE `webpage_url` = ? AND `item_type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UniqueWebPage value) {
                WebPage _webpage = value.getWebPage();
                if (_webpage != null) {
                    if (_webpage.getUrl() == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, _webpage.getUrl());
                    }
                } else {
                    stmt.bindNull(1);
                }
                // In SQL, "= ?" bound to NULL never matches, so an entry with a null url or item
                // type deletes nothing.
                if (value.getItemType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemType());
                }
            }
        };
    }

    /**
     * All items are inserted in one transaction; an empty array opens and commits a transaction
     * that writes nothing.
     */
    @Override
    public void saveQuickLaunch(UniqueWebPage... webItems) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfUniqueWebPage.insert(webItems);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteQuickLaunch(UniqueWebPage... webItems) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfUniqueWebPage.handleMultiple(webItems);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The URL is bound when this method is called, but the query runs only when the Single is
     * subscribed, on the subscriber's thread.
     */
    @Override
    public Single<UniqueWebPage> getQuickLaunch(String url) {
        final String _sql = "SELECT * FROM web_items WHERE web_items.item_type = 'quick_launch' AND web_items.webpage_url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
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
                    final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("webpage_title");
                    final int _cursorIndexOfFavicon = _cursor.getColumnIndexOrThrow("favicon");
                    final UniqueWebPage _result;
                    // Only the first row is read; if several quick-launch rows share the URL, the
                    // others are ignored.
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
                        final String _tmpTitle_1;
                        _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle_1);
                        final String _tmpFavicon;
                        _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon);
                        // A WebPage is built even when all three of its columns are NULL, so a
                        // returned entry never has a null WebPage.
                        _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle_1,_tmpFavicon);
                        _result = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
                    } else {
                        _result = null;
                    }
                    // No matching row makes the Single fail with EmptyResultSetException rather
                    // than emit null, so subscribers must handle the error path for unknown URLs.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement goes back to RoomSQLiteQuery's pool only when this callable is
            // garbage-collected, because a Single can be subscribed, and the query rerun, more
            // than once.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<UniqueWebPage>> getQuickLaunchListFlowable() {
        // Ascending epoch_timestamp puts the oldest saved entry first.
        final String _sql = "SELECT * FROM web_items WHERE web_items.item_type = 'quick_launch' ORDER BY web_items.epoch_timestamp ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom.createFlowable watches the whole web_items table and reruns the callable after
        // each change, emitting a fresh list. Writes to rows of other item types, such as history,
        // also trigger a re-query.
        return RxRoom.createFlowable(__db, new String[]{"web_items"}, new Callable<List<UniqueWebPage>>() {
            @Override
            public List<UniqueWebPage> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("item_type");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("epoch_timestamp");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("webpage_url");
                    final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("webpage_title");
                    final int _cursorIndexOfFavicon = _cursor.getColumnIndexOrThrow("favicon");
                    // The list is sized from the row count; no rows gives an empty list, not an
                    // error.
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
                        _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle_1,_tmpFavicon);
                        _item = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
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
    public List<UniqueWebPage> getQuickLaunchList() {
        final String _sql = "SELECT * FROM web_items WHERE web_items.item_type = 'quick_launch' ORDER BY web_items.epoch_timestamp ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
                _tmpWebPage = new WebPage(_tmpUrl,_tmpTitle_1,_tmpFavicon);
                _item = new UniqueWebPage(_tmpTitle,_tmpWebPage,_tmpTimestamp,_tmpItemType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released right after its single use, unlike the Single and Flowable forms, since
            // nothing can rerun this query.
            _statement.release();
        }
    }
}
