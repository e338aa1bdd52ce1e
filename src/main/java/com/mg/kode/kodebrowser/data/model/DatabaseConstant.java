/*
 * Table and column names for the KodeFile Room entity, kept as compile-time constants so they can
 * appear inside @Entity, @Index and @ColumnInfo annotations.
 */
package com.mg.kode.kodebrowser.data.model;

public class DatabaseConstant {
    /**
     * Changing any value changes the table or column name that Room maps the entity to.
     */
    public static final String KODEFILE_TABLE = "kode_file";
    public static final String ID = "id";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String URL = "url";
    public static final String NAME = "name";
    public static final String FILE_PATH = "file_path";
    public static final String MIME_TYPE = "mime_type";
    public static final String IS_DOWNLOADED = "is_downloaded";
    public static final String SIZE_READY = "size_ready";
    public static final String LENGTH_BYTES = "length_bytes";
    public static final String DATE = "date";

}
