/*
 * Reads the legacy SQLite databases named by MigrationService into lists for import, deletes
 * migrated records along with their files, and keeps migration progress in the default
 * SharedPreferences. Bookmarks become UniqueWebPage entries of the favorite type. File rows become
 * MigrationFile entries whose KodeFile carries a MIME type resolved from the extension, the stored
 * column or FileUtils, in that order. Progress counters and flags are static and written with
 * commit, so they are on disk before the setter returns.
 */
package com.mg.kode.kodebrowser.ui.migration.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.google.common.base.Strings;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;
import com.mg.kode.kodebrowser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class MigrationPersistenceMngr {

    /**
     * Column and table names of the file table in the legacy database.
     */
    private static String DATABASE_ID_COLUMN = "_id";
    private static String DATABASE_NAME_COLUMN = "NAME";
    private static String DATABASE_DIRECTORY_COLUMN = "DIRECTORY";
    private static String DATABASE_MIME_COLUMN = "MIME";
    private static String DATABASE_WEIGHT_COLUMN = "WEIGHT";
    private static String DATABASE_TABLE = "F_TABLE";

    /**
     * Column and table names of the bookmark table.
     */
    private static String DATABASE_BOOKMARK_ID_COLUMN = "_id";
    private static String DATABASE_BOOKMARK_TITLE_COLUMN = "TITLE";
    private static String DATABASE_BOOKMARK_URL_COLUMN = "URL";
    private static String DATABASE_TABLE_BOOKMARK = "B_TABLE";
    public static final String TYPE_FAVORITE = "favorite";


    /**
     * Passed to every MigrationDatabaseHelp opened here.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Appended to the row id to form the thumbnail file name next to the main file.
     */
    private static String THUMB_SUFFIX = "t";

    /**
     * Preference keys for the progress counters and flags.
     */
    private static String MIGRATION_TOTAL_FILE_COUNT = "migration_total_size";
    private static String MIGRATION_TOTAL_FILE_COUNT_ALREADY_IMPORTED = "migration_total_size_already_imported";
    private static String MIGRATION_COMPLETED = "migration_completed";
    private static String MISCELANEOUS_FILES = "miscelaneous_files";


    /**
     * Deletes the whole file database, then sets the completed flag to the given value rather than
     * always clearing it.
     */
    static void resetMigration(Context context, boolean prepared) {
        context.deleteDatabase(MigrationService.DATABASE_NAME);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(MIGRATION_COMPLETED, prepared);
        editor.commit();
    }

    /**
     * Files on disk are removed only when a database row was actually deleted, so a record whose
     * row is already gone leaves its files in place; the thumbnail is skipped when its path is
     * null.
     */
    public void deleteFile(Context context, MigrationFile file) {
        if (deleteFileFromDatabase(context, file.getFileID())) {

            File fileImported = new File(file.getFilePath());
            if (fileImported.exists()) {
                fileImported.delete();
            }
            if (file.getThumbnailPath() != null) {
                fileImported = new File(file.getThumbnailPath());
                if (fileImported.exists()) {
                    fileImported.delete();
                }
            }
        }
    }

    private boolean deleteFileFromDatabase(Context context, int fileID) {
        MigrationDatabaseHelp dbHelp = new MigrationDatabaseHelp(context, MigrationService.DATABASE_NAME, null, DATABASE_VERSION);
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        // Locale.US keeps the number in ASCII digits, for example id 42 gives "_id = 42"; returns
        // true when at least one row matched.
        String where = String.format(Locale.US, "%s = %d", DATABASE_ID_COLUMN, fileID);
        return (db.delete(DATABASE_TABLE, where, null) > 0);
    }


    /**
     * Checks for the file without opening it, since opening through the helper would create an
     * empty database.
     */
    private boolean doesDatabaseExist(Context context, String databaseName) {
        File dbFile = context.getDatabasePath(databaseName);
        return dbFile.exists();
    }

    /**
     * Returns null rather than an empty list when the database is absent or the table has no rows.
     * Each row's title serves as both the UniqueWebPage key and the WebPage title.
     */
    private List<UniqueWebPage> getBookmarkListFromDatabase(Context context) {
        List<UniqueWebPage> tmpList = null;

        if (doesDatabaseExist(context, MigrationService.DATABASE_TABLE_BOOKMARK)) {

            MigrationDatabaseHelp dbHelp = new MigrationDatabaseHelp(context, MigrationService.DATABASE_TABLE_BOOKMARK, null, DATABASE_VERSION);
            SQLiteDatabase db = dbHelp.getReadableDatabase();


            Cursor query = db.query(DATABASE_TABLE_BOOKMARK, null, null, null, null, null, null);

            if (query.getCount() > 0) {
                tmpList = new ArrayList<>(query.getCount());

                query.moveToFirst();
                query.moveToFirst();

                while (!query.isAfterLast()) {

                    // The id column is read but its value is not used.
                    query.getString(query.getColumnIndex(DATABASE_BOOKMARK_ID_COLUMN));
                    String url = query.getString(query.getColumnIndex(DATABASE_BOOKMARK_URL_COLUMN));
                    String title =  query.getString(query.getColumnIndex(DATABASE_BOOKMARK_TITLE_COLUMN));

                    WebPage webPage = new WebPage(url, title);
                    UniqueWebPage unique = new UniqueWebPage(title, webPage, TYPE_FAVORITE);
                    tmpList.add(unique);

                    query.moveToNext();
                }
            }
        }
        return tmpList;
    }

    /**
     * multimedia selects rows of TYPE 0 or 1 and the download directory; otherwise it selects TYPE
     * 2 to 4 and the miscellaneous directory. Rows with a null DIRECTORY are excluded in both
     * cases, and null is returned when nothing matches or the database is absent.
     */
    private List<MigrationFile> getFilesFromDatabase(Context context, boolean multimedia) {
        List<MigrationFile> tmpList = null;

        String folder = FileUtils.getDownloadDirectory(context.getApplicationContext());
        String where = ("(TYPE=0 OR TYPE=1) AND DIRECTORY IS NOT NULL");
        if (!multimedia) {
            folder = FileUtils.getMisclaneousFileExternalDirectory(context);
            where = "(TYPE=2 OR TYPE=3 OR TYPE=4) AND DIRECTORY IS NOT NULL";
        }
        if (doesDatabaseExist(context, MigrationService.DATABASE_NAME)) {

            MigrationDatabaseHelp dbHelp = new MigrationDatabaseHelp(context, MigrationService.DATABASE_NAME, null, DATABASE_VERSION);
            SQLiteDatabase db = dbHelp.getReadableDatabase();


            Cursor query = db.query(DATABASE_TABLE, null, where, null, null, null, null);

            if (query.getCount() > 0) {
                tmpList = new ArrayList<>(query.getCount());

                query.moveToFirst();
                query.moveToFirst();

                while (!query.isAfterLast()) {

                    String link = query.getString(query.getColumnIndex(DATABASE_DIRECTORY_COLUMN));
                    int fileID = query.getInt(query.getColumnIndex(DATABASE_ID_COLUMN));

                    String fileName = query.getString(query.getColumnIndex(DATABASE_NAME_COLUMN));
                    // Files are stored under their numeric row id, not their name: DIRECTORY
                    // "/a/b" with id 7 gives "/a/b/7" and thumbnail "/a/b/7t".
                    String filePath = link + File.separator + fileID;
                    String mime = query.getString(query.getColumnIndex(DATABASE_MIME_COLUMN));
                    String thumbnailPath = link + File.separator + fileID + THUMB_SUFFIX;

                    // Prefer the MIME type derived from the file extension over the stored one
                    if (!Strings.isNullOrEmpty(MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileName)))) {
                        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileName));
                    }
                    // The KodeFile id is a fixed prefix followed by the row id.
                    KodeFile file = new KodeFile("imported-form-dpb" + fileID, fileName, mime, filePath);
                    // Last fallback, used when neither the extension nor the stored column gave a
                    // MIME type.
                    if (context != null && Strings.isNullOrEmpty(file.getMimeType())) {
                        file.setMimeType(FileUtils.getMimeType(context, Uri.parse(filePath)));
                    }
                    // folder is the directory chosen above from the multimedia flag.
                    MigrationFile migrationFile = new MigrationFile(file, fileID, filePath, fileName, thumbnailPath, folder);
                    tmpList.add(migrationFile);

                    query.moveToNext();
                }
            }
        }
        return tmpList;
    }

    /**
     * Returns 0 when the counter was never stored.
     */
    public static int getMigrationTotalFileCount(Context context) {
        return
                PreferenceManager.getDefaultSharedPreferences(context).getInt(MIGRATION_TOTAL_FILE_COUNT, 0);
    }

    public static int getMigrationTotalFileCountAlreadyImported(Context context) {
        return
                PreferenceManager.getDefaultSharedPreferences(context).getInt(MIGRATION_TOTAL_FILE_COUNT_ALREADY_IMPORTED, 0);
    }

    /**
     * Returns false until resetMigration stores a value.
     */
    public static boolean isMigrationCompleted(Context context) {
        return
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MIGRATION_COMPLETED, false);
    }

    public static void setMigrationTotalFileCount(Context context, int totalFileCount) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(MIGRATION_TOTAL_FILE_COUNT, totalFileCount);
        editor.commit();
    }

    public static void setMigrationTotalFileCountAlreadyImported(Context context, int totalFileCount) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(MIGRATION_TOTAL_FILE_COUNT_ALREADY_IMPORTED, totalFileCount);
        editor.commit();
    }

    /**
     * Only ever stores true; nothing here clears it.
     */
    public static void setMiscelaneousFilesFlag(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(MISCELANEOUS_FILES, true);
        editor.commit();
    }

    public MigrationPersistenceMngr() {
    }

    /**
     * These public list methods pass straight through and return null when there is nothing to
     * import.
     */
    public List<UniqueWebPage> getBookmarkList(Context context) {
        return getBookmarkListFromDatabase(context);
    }

    public List<MigrationFile> getMediaFilesList(Context context) {
        return getFilesFromDatabase(context, true);
    }

    public List<MigrationFile> getMiscelanousFilesList(Context context) {
        return getFilesFromDatabase(context, false);
    }
}
