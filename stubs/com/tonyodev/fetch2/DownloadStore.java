// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// The downloads of one namespace, kept in a database so that later Fetch instances find them.
package com.tonyodev.fetch2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tonyodev.fetch2core.Extras;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DownloadStore extends SQLiteOpenHelper {

    DownloadStore(Context context, String namespace) {
        super(context, "fetch_" + namespace + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY, url TEXT NOT NULL, file TEXT NOT NULL,"
                + " network_type TEXT NOT NULL, extras TEXT NOT NULL, created INTEGER NOT NULL,"
                + " status TEXT NOT NULL, error INTEGER NOT NULL, downloaded INTEGER NOT NULL, total INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Oldest first. */
    List<Download> loadAll() {
        List<Download> downloads = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("downloads", null, null, null, null, null, "created, id")) {
            while (c.moveToNext()) {
                Download d = new Download(c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("url")),
                        c.getString(c.getColumnIndexOrThrow("file")),
                        NetworkType.valueOf(c.getString(c.getColumnIndexOrThrow("network_type"))),
                        new Extras(fromJson(c.getString(c.getColumnIndexOrThrow("extras")))),
                        c.getLong(c.getColumnIndexOrThrow("created")));
                d.status = Status.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
                d.error = Error.valueOf(c.getInt(c.getColumnIndexOrThrow("error")));
                d.downloaded = c.getLong(c.getColumnIndexOrThrow("downloaded"));
                d.total = c.getLong(c.getColumnIndexOrThrow("total"));
                downloads.add(d);
            }
        }
        return downloads;
    }

    void save(Download d) {
        ContentValues values = new ContentValues();
        values.put("id", d.id);
        values.put("url", d.url);
        values.put("file", d.file);
        values.put("network_type", d.networkType.name());
        values.put("extras", new JSONObject(d.extras.getMap()).toString());
        values.put("created", d.created);
        values.put("status", d.status.name());
        values.put("error", d.error.getValue());
        values.put("downloaded", d.downloaded);
        values.put("total", d.total);
        getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void delete(int id) {
        getWritableDatabase().delete("downloads", "id = ?", new String[]{String.valueOf(id)});
    }

    private static Map<String, String> fromJson(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            // Stored by save from a map of strings: cannot happen.
        }
        return map;
    }
}
