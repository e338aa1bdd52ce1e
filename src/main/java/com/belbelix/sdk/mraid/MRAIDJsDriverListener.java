package com.belbelix.sdk.mraid;

import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

import java.util.Map;

/**
 * The commands of the creative, as {@link MRAIDJsDriver} reads them from its command URLs.
 */
public interface MRAIDJsDriverListener {

    void close();

    void createCalendarEvent(String eventJSON);

    /**
     * @param url the content to expand to; null expands the ad itself.
     */
    void expand(String url);

    void open(String url);

    void playVideo(String url);

    /**
     * Takes no arguments: the view resizes by the properties last passed to onSetResizeProperties.
     */
    void resize();

    void storePicture(String url);

    void unload();

    void onSetOrientationProperties(Map<String, String> properties);

    void onSetResizeProperties(MRAIDResizeProperties properties);

    /**
     * Width and height arrive as strings of dips.
     */
    void onSetExpandProperties(Map<String, String> properties);

    void onAddEventListener(String event);

    void onRemoveAllEventListeners(String event);
}
