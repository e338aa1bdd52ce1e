/*
 * Holds an article category's id, slug and title and makes it Parcelable, so it can travel inside
 * an Android Parcel. The CREATOR rebuilds instances through the protected Parcel constructor,
 * which must read the three strings in the same order writeToParcel writes them.
 */
package com.mg.kode.kodebrowser.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleCategory implements Parcelable {
    private String _id, slug, title;

    public ArticleCategory(String id, String slug, String title) {
        this._id = id;
        this.slug = slug;
        this.title = title;
    }

    public static final Creator<ArticleCategory> CREATOR = new Creator<ArticleCategory>() {
        @Override
        public ArticleCategory createFromParcel(Parcel in) {
            return new ArticleCategory(in);
        }

        @Override
        public ArticleCategory[] newArray(int size) {
            return new ArticleCategory[size];
        }
    };

    protected ArticleCategory(Parcel in) {
        this._id = in.readString();
        this.slug = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Writes _id, then slug, then title; reordering these without changing the Parcel constructor
     * would put values into the wrong fields on read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this._id);
        parcel.writeString(this.slug);
        parcel.writeString(this.title);
    }
}
