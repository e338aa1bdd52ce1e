/*
 * Room entity for a web page entry in the web_items table, where one table holds history, favorite
 * and quick-launch entries, told apart by item_type. The page URL lives in an embedded WebPage,
 * and the primary key pairs that URL with the item type. The class is Parcelable, but only the
 * title, type, timestamp and URL cross a Parcel. Equality depends only on URL and type.
 */
package com.mg.kode.kodebrowser.data.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * The webpage_url key column comes from the embedded WebPage, because no field in this class
 * declares it. The composite key lets one URL appear once per item type.
 */
@Entity(tableName = "web_items", primaryKeys = {"webpage_url", "item_type"})
public class UniqueWebPage implements Parcelable {
    @ColumnInfo(name = "item_type")
    @NonNull
    private String itemType;
    private String title;
    @NonNull
    @Embedded
    private WebPage webPage;
    @ColumnInfo(name = "epoch_timestamp")
    private long timestamp;

    // These are the values stored in item_type; equals compares them without regard to case.
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_FAVORITE = "favorite";
    public static final String TYPE_QUICK_LAUNCH = "quick_launch";

    public static final Creator<UniqueWebPage> CREATOR = new Creator<UniqueWebPage>() {
        @Override
        public UniqueWebPage createFromParcel(Parcel in) {
            return new UniqueWebPage(in);
        }

        @Override
        public UniqueWebPage[] newArray(int size) {
            return new UniqueWebPage[size];
        }
    };

    @Ignore
    public UniqueWebPage(String title, @NonNull WebPage webPage, @NonNull String itemType) {
        this.title = title;
        this.webPage = webPage;
        this.itemType = itemType;
        // Both @Ignore constructors stamp the current wall-clock time in milliseconds, while the
        // Room constructor keeps the stored value.
        this.timestamp = System.currentTimeMillis();
    }

    @Ignore
    public UniqueWebPage(String title, @NonNull String url, @NonNull String itemType) {
        this.title = title;
        this.webPage = new WebPage(url);
        this.itemType = itemType;
        this.timestamp = System.currentTimeMillis();
    }

    public UniqueWebPage(String title, @NonNull WebPage webPage, long timeStamp, String itemType) {
        this.title = title;
        this.webPage = webPage;
        this.timestamp = timeStamp;
        this.itemType = itemType;
    }

    // Reads title, itemType, timestamp and the web page URL in the same order writeToParcel writes them.
    protected UniqueWebPage(Parcel in) {
        title = in.readString();
        itemType = in.readString();
        timestamp = in.readLong();
        webPage = new WebPage(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Title and timestamp play no part here; an entry for "A.com" of type "history" equals one
        // for "a.com" of type "HISTORY".
        if (obj != null && obj instanceof UniqueWebPage) {
            UniqueWebPage uniqueWebPage = (UniqueWebPage) obj;
            return (this.getWebPage().getUrl().equalsIgnoreCase(uniqueWebPage.getWebPage().getUrl()) &&
                    this.itemType.equalsIgnoreCase(uniqueWebPage.itemType));
        }
        return false;
    }

    @NonNull
    public String getItemType() {
        return itemType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return this.webPage.getUrl();
    }

    @NonNull
    public WebPage getWebPage() {
        return webPage;
    }

    @Override
    public int hashCode() {
        return (this.getWebPage().getUrl() + this.itemType).hashCode();
    }

    public void setWebPage(@NonNull WebPage webPage) {
        this.webPage = webPage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.itemType);
        parcel.writeLong(this.timestamp);
        // Only the URL of the WebPage is written, so any other WebPage state is rebuilt from the
        // URL alone through new WebPage(url).
        parcel.writeString(this.webPage.getUrl());
    }
}
