package com.mg.kode.kodebrowser.data;

/**
 * Articles of the news feed.
 */
public interface NewsRepository {
}
