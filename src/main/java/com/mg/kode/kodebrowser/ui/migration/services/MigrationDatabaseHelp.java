package com.mg.kode.kodebrowser.ui.migration.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database the old app left behind. Its tables are the old app's: nothing is created or
 * upgraded here.
 */
class MigrationDatabaseHelp extends SQLiteOpenHelper {

    /**
     * A version above the file's own runs the empty onUpgrade and stamps the new number; one below
     * makes SQLiteOpenHelper's default downgrade throw.
     */
    MigrationDatabaseHelp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
