package com.mg.kode.kodebrowser.ui.base;

/**
 * A list's click listener, as the news list adapter takes it.
 */
public interface ItemClickedListener {
}
