/*
 * Room entity for a downloaded or downloading file, stored in the kode_file table and also
 * Parcelable so it can be passed between Android components. Persisted columns hold the id,
 * download id, URL, name, path, MIME type, completion flag, byte counts and date. Fields marked
 * @Ignore hold transient state such as error, pending and in-progress flags, speed and duration.
 * Equality and hashing both rest on the database id alone.
 */
package com.mg.kode.kodebrowser.data.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mg.kode.kodebrowser.data.local.dao.Converters;

import java.util.Date;

import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.DATE;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.DOWNLOAD_ID;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.FILE_PATH;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.ID;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.IS_DOWNLOADED;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.KODEFILE_TABLE;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.LENGTH_BYTES;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.MIME_TYPE;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.NAME;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.SIZE_READY;
import static com.mg.kode.kodebrowser.data.model.DatabaseConstant.URL;

/**
 * Adds an index on the name column; Converters supplies the mapping for the Date column, which
 * Room cannot store directly.
 */
@Entity(tableName = KODEFILE_TABLE, indices = {@Index(value = {NAME})})
@TypeConverters({Converters.class})
public class KodeFile implements Parcelable {
    // Room assigns this on insert because autoGenerate is on; an id of 0 before insert tells Room
    // to generate one.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    private long id;

    @ColumnInfo(name = DOWNLOAD_ID)
    private int downloadId;

    @ColumnInfo(name = URL)
    @NonNull
    private String url;

    @ColumnInfo(name = NAME)
    private String name;

    @ColumnInfo(name = FILE_PATH)
    private String filePath;

    @ColumnInfo(name = MIME_TYPE)
    private String mimeType;

    @ColumnInfo(name = IS_DOWNLOADED)
    private boolean isDownloaded;

    @ColumnInfo(name = SIZE_READY)
    private long sizeReady;

    @ColumnInfo(name = LENGTH_BYTES)
    private long length;

    @ColumnInfo(name = DATE)
    private Date date;

    // The @Ignore fields are neither stored in the database nor written to the Parcel, so after a
    // Parcel round trip they are back at their defaults.
    @Ignore
    private String error;

    @Ignore
    private boolean isPending = false;

    @Ignore
    private boolean inProgress = false;

    @Ignore
    private long lastKnownSpeed;

    @Ignore
    private long duration;

    // Marked @Ignore so Room does not use it and must build rows through another constructor.
    @Ignore
    public KodeFile() {

    }

    public KodeFile(@NonNull String url, String name, String mimeType, String filePath) {
        this.url = url;
        this.name = name;
        this.mimeType = mimeType;
        this.filePath = filePath;
    }

    // Reads fields in exactly the order writeToParcel writes them; isDownloaded arrives as an int,
    // where 1 means true.
    public KodeFile(Parcel in) {
        id = in.readLong();
        downloadId = in.readInt();
        url = in.readString();
        name = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        isDownloaded = (in.readInt() == 1);
        sizeReady = in.readLong();
        length = in.readLong();
        // The Date comes back through Java serialization, so a null date written by writeToParcel
        // is read back as null.
        date = (Date) in.readSerializable();
    }

    public static final Creator<KodeFile> CREATOR = new Creator<KodeFile>() {
        @Override
        public KodeFile createFromParcel(Parcel in) {
            return new KodeFile(in);
        }

        @Override
        public KodeFile[] newArray(int size) {
            return new KodeFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KodeFile kodeFile = (KodeFile) o;

        // Only the database id is compared, which keeps equals consistent with hashCode; any two
        // instances with id 0 count as equal.
        return getId() == kodeFile.getId();
    }

    public Date getDate() {
        return date;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public long getDuration() {
        return duration;
    }

    @Nullable
    public String getError() {
        return error;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public long getLength() {
        return length;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        // Gives the percentage of length already downloaded, rounded to the nearest integer: a
        // sizeReady of 512 with a length of 2048 gives 0.25 * 100 = 25. When length is 0, the
        // float division gives NaN or infinity, and Math.round turns those into 0 or
        // Integer.MAX_VALUE.
        return Math.round(getSizeReady() / (float) getLength() * 100);
    }

    public long getSizeReady() {
        return sizeReady;
    }

    public long getSpeed() {
        return lastKnownSpeed;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isImage() {
        // Uses a substring match, so any MIME type containing "image", such as "image/png",
        // counts; a null MIME type gives false.
        return getMimeType() != null && getMimeType().contains("image");
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isPending() {
        return isPending;
    }

    public boolean isVideo() {
        // Uses the same substring rule as isImage, here for "video", such as "video/mp4".
        return getMimeType() != null && getMimeType().contains("video");
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setError(@Nullable String error) {
        this.error = error;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public void setSizeReady(long sizeReady) {
        this.sizeReady = sizeReady;
    }

    public void setSpeed(long speed) {
        this.lastKnownSpeed = speed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(downloadId);
        parcel.writeString(url);
        parcel.writeString(name);
        parcel.writeString(filePath);
        parcel.writeString(mimeType);
        // A boolean is written as 1 or 0 to match the int read in the Parcel constructor.
        parcel.writeInt(isDownloaded ? 1 : 0);
        parcel.writeLong(sizeReady);
        parcel.writeLong(length);
        parcel.writeSerializable(date);
    }
}
