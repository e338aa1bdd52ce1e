/*
 * Holds a visited page's time, title, url and favicon url as immutable fields and moves them
 * through a Parcel. writeToParcel writes them, and the private constructor that CREATOR calls
 * reads them back in the same order.
 */
package com.mg.kode.kodebrowser.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A visited page as the history screen shows it; it travels back to the tabs in a result intent.
 */
public class HistoryViewModel implements Parcelable {

    private final long visitedAt;
    private final String title;
    private final String url;
    private final String faviconUrl;

    public HistoryViewModel(long visitedAt, String title, String url, String faviconUrl) {
        this.visitedAt = visitedAt;
        this.title = title;
        this.url = url;
        this.faviconUrl = faviconUrl;
    }

    private HistoryViewModel(Parcel in) {
        // Arguments are evaluated left to right, so the reads follow the write order: time, title,
        // url, favicon url. Changing one side alone scrambles the fields.
        this(in.readLong(), in.readString(), in.readString(), in.readString());
    }

    public long getVisitedAt() {
        return visitedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(visitedAt);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(faviconUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<HistoryViewModel> CREATOR = new Creator<HistoryViewModel>() {
        @Override
        public HistoryViewModel createFromParcel(Parcel in) {
            return new HistoryViewModel(in);
        }

        @Override
        public HistoryViewModel[] newArray(int size) {
            return new HistoryViewModel[size];
        }
    };
}
