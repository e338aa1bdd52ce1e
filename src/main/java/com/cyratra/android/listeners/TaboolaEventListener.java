package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

/**
 * The widget calls both handlers on the main thread, posted from its JavaScript bridge.
 */
public interface TaboolaEventListener {

    /**
     * An item of the widget was clicked. Return true to let the widget open it in the browser,
     * false when the app opens it itself.
     */
    boolean taboolaViewItemClickHandler(String clickUrl, boolean isOrganic);

    /**
     * The widget's content is now this many pixels high.
     */
    void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height);
}
