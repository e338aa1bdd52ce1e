/*
 * Receives pages the fragment wants opened; the flag marks pages that came from the feed.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

public interface QuickLaunchListener {

    void onItemClicked(UniqueWebPage webPage);

    void onItemClicked(UniqueWebPage webPage, boolean isFromFeed);

}
