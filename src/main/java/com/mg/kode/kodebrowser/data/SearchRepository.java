package com.mg.kode.kodebrowser.data;

/**
 * Search engines and searches, handed to the search screens.
 */
public interface SearchRepository {
}
