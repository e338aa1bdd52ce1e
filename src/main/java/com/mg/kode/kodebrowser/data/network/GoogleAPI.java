package com.mg.kode.kodebrowser.data.network;

/**
 * Retrofit service the search repository is built with. No request of it is made yet.
 */
public interface GoogleAPI {
}
