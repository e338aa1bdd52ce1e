package com.mg.kode.kodebrowser.domain.model;

/**
 * A history entry as the history screen's interactor hands it on, keyed by its visit time.
 */
public class HistoryModel {
    private final long visitedAt;
    private final String title;
    private final String url;
    private final String faviconUrl;

    /**
     * Every value is taken as given, without null checks. Only visitedAt, a long, can never be
     * null.
     */
    public HistoryModel(long visitedAt, String title, String url, String faviconUrl) {
        this.visitedAt = visitedAt;
        this.title = title;
        this.url = url;
        this.faviconUrl = faviconUrl;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getVisitedAt() {
        return visitedAt;
    }
}
