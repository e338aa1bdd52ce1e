/*
 * Bridges native ad state and the MRAID JavaScript layer inside an MRAIDWebView. Outgoing updates
 * go through the setters and fire methods, which format a mraid.* call and pass it to
 * evaluateScript; nothing is sent until setWebView supplies a view. Incoming commands come through
 * parseCommandUrl, which turns a command URL into a map and calls the matching listener method.
 * Orientation, expand properties and placement type are also kept for the getters. Supported
 * features are only collected in a set and reach the script when updateSupportedFeatures runs.
 */
package com.belbelix.sdk.mraid;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.internal.MRAIDParser;
import com.belbelix.sdk.mraid.properties.MRAIDAppOrientation;
import com.belbelix.sdk.mraid.properties.MRAIDExpandProperties;
import com.belbelix.sdk.mraid.properties.MRAIDOrientationProperties;
import com.belbelix.sdk.mraid.properties.MRAIDRectangle;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class MRAIDJsDriver {

    @NonNull
    private static final String TAG = "MRAIDJsDriver";

    /**
     * Receives every command that parseCommandUrl dispatches.
     */
    @NonNull
    public MRAIDJsDriverListener listener;

    private String placementType;

    /**
     * Fixed list of feature names reported to the script; each one is reported as true or false.
     */
    private String[] mraidFeatures;
    /**
     * Names marked as supported; a name that is not in mraidFeatures is stored but never reported.
     */
    private HashSet<String> supportedFeatures;
    private MRAIDWebView webView;

    private MRAIDAppOrientation currentAppOrientation;

    private MRAIDExpandProperties expandProperties;

    private Location location;

    public MRAIDJsDriver(@NonNull MRAIDJsDriverListener mraidJsDriverListener) {
        listener = mraidJsDriverListener;
        // Refer to the MRAID guide to find more about each of these factors
        mraidFeatures = new String[]{
                "storePicture",
                "inlineVideo",
                "sms",
                "tel",
                "calendar",
                "location",
                "vpaid"
        };
        expandProperties = new MRAIDExpandProperties();
        supportedFeatures = new HashSet<>(10);
    }

    /**
     * Converts pixels to dips.
     *
     * @param pixels int pixels to convert to dips.
     * @return the pixel size as dips
     */
    private static int px2dip(int pixels, @NonNull DisplayMetrics displayMetrics) {
        // Integer arithmetic truncates: 300 px at 420 dpi gives 300 * 160 / 420 = 114.28, returned
        // as 114.
        return (pixels * DisplayMetrics.DENSITY_DEFAULT /
                displayMetrics.densityDpi);
    }

    /**
     * There are some features that the MRAID Creative might need and this method is used to update
     * them in the MRAID-JS Layer.
     */
    void updateSupportedFeatures() {
        // Emits one setSupports call per listed feature. For example, with only "sms" added, the
        // call for "sms" passes true and the other six pass false.
        for (String key : mraidFeatures) {
            evaluateScript(String.format("mraid.setSupports('%s', %s);", key,
                    (supportedFeatures.contains(key)) ? "true" : "false"));
        }
    }

    /**
     * Unlike setPlacementType, this only sends the value to the script and leaves the stored
     * placementType unchanged.
     */
    void injectPlacementType(String placementType) {
        evaluateScript("mraid.setPlacementType('" + placementType + "');");
    }

    /**
     * Scripts sent while no web view is attached are dropped, not queued, so state pushed before
     * setWebView never reaches the creative.
     */
    void evaluateScript(String script) {
        //Better safe than null pointer.
        if (webView != null) {
            webView.injectJavaScript(script);
        }
    }

    public MRAIDAppOrientation currentAppOrientation() {
        return currentAppOrientation;
    }

    public MRAIDExpandProperties expandProperties() {
        return expandProperties;
    }

    public void fireAudioVolumeChangeEvent(float percentage) {
        // Locale.US keeps '.' as the decimal separator so that JavaScript can parse the number;
        // 0.5 is written as 0.500000.
        evaluateScript(String.format(Locale.US, "mraid.fireAudioVolumeChangeEvent(%f);", percentage));
    }

    public void fireErrorEvent(String message, String action) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.fireErrorEvent('%s', '%s');", message, action));
    }

    public void fireExposureChangeEvent(float exposedPercentage, MRAIDRectangle exposedRect) {
        // Non-rectangular exposures are not passed, hence the "null" in the JavaScript call.
        evaluateScript(String.format(Locale.US, "mraid.fireExposureChangeEvent(%f, %s, null);", exposedPercentage, exposedRect));
    }

    public void fireReadyEvent() {
        evaluateScript("mraid.fireReadyEvent();");
    }

    public void fireSizeChangeEvent(int width, int height) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.fireSizeChangeEvent(%d, %d);", width, height));
    }

    @UiThread
    public void fireStateChangeEvent(String state) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.fireStateChangeEvent('%s');", state));
    }

    public void fireViewableChangeEvent(boolean viewable) {
        // The boolean is passed to the script as the quoted string 'true' or 'false'.
        evaluateScript(String.format(Locale.getDefault(), "mraid.fireViewableChangeEvent('%s');", String.valueOf(viewable)));
    }

    @UiThread
    public void parseCommandUrl(@NonNull String commandUrl) {
        MRAIDLog.d(TAG, "parseCommandUrl(" + commandUrl + ")");

        // Parse the parameters from the command URL.
        final Map<String, String> commandMap = MRAIDParser.parseCommandUrl(commandUrl);

        // Dispatch to the listener depending upon the command contained in the URL.
        if (commandMap != null) {
            try {
                // If the map has no "command" entry, the switch on a null string throws
                // NullPointerException, which the catch below logs. An unrecognised command
                // matches no case and is ignored.
                switch (commandMap.get("command")) {
                    case "close":
                        listener.close();
                        break;
                    case "createCalendarEvent":
                        listener.createCalendarEvent(commandMap.get("eventJSON"));
                        break;
                    case "expand":
                        listener.expand(commandMap.get("url"));
                        break;
                    case "open":
                        listener.open(commandMap.get("url"));
                        break;
                    case "playVideo":
                        listener.playVideo(commandMap.get("url"));
                        break;
                    case "resize":
                        listener.resize();
                        break;
                    case "storePicture":
                        listener.storePicture(commandMap.get("url"));
                        break;
                    case "unload":
                        listener.unload();
                        break;
                    case "setOrientationProperties":
                        listener.onSetOrientationProperties(commandMap);
                        break;
                    case "setResizeProperties":
                        // The builder returns null when required parameters are missing; in that
                        // case the creative gets an error event instead of a listener call.
                        final MRAIDResizeProperties properties =
                                new MRAIDResizeProperties.Builder(commandMap).build();
                        if (properties != null) {
                            listener.onSetResizeProperties(properties);
                        } else {
                            fireErrorEvent("Missing one or more required parameters", "setResizeProperties");
                        }
                        break;
                    case "setExpandProperties":
                        listener.onSetExpandProperties(commandMap);
                        break;
                    case "addEventListener":
                        listener.onAddEventListener(commandMap.get("event"));
                        break;
                    case "removeEventListener":
                        // removeEventListener is passed to onRemoveAllEventListeners along with
                        // the event name.
                        listener.onRemoveAllEventListeners(commandMap.get("event"));
                        break;
                }
            } catch (Exception e) {
                // Internal errors are only logged, the creative is not notified.
                e.printStackTrace();
            }
        }
    }

    public String placementType() {
        return placementType;
    }

    public void setCurrentAppOrientation(MRAIDAppOrientation currentAppOrientation) {
        // The value is stored before it is sent, so currentAppOrientation() reflects it even when
        // no web view is attached. A null argument throws on the format call.
        this.currentAppOrientation = currentAppOrientation;
        evaluateScript(String.format(Locale.getDefault(), "mraid.setCurrentAppOrientation('%s', '%s');",
                currentAppOrientation.orientation, String.valueOf(currentAppOrientation.isLocked)));
    }

    public void setCurrentPosition(int x, int y, int width, int height) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.setCurrentPosition(%d, %d, %d, %d);", x, y, width, height));
    }

    public void setDefaultPosition(int x, int y, int width, int height) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.setDefaultPosition(%d, %d, %d, %d);", x, y, width, height));
    }

    public void setExpandProperties(MRAIDExpandProperties expandProperties) {
        this.expandProperties = expandProperties;
        evaluateScript(String.format(Locale.getDefault(), "mraid.setExpandPropertiesFromNative(%d, %d, '%s');",
                expandProperties.getWidth(), expandProperties.getHeight(), String.valueOf(expandProperties.isModal())));
    }

    public void setLocation(Location location) {
        this.location = location;
        // The location age is passed in milliseconds.
        if (location != null) {
            // Passes latitude, longitude, the constant 1, accuracy, and the fix age, computed as
            // the current time minus the fix time. For example, a fix taken 1500 ms ago gives
            // 1500. A null location is stored but nothing is sent.
            evaluateScript(String.format(Locale.US, "mraid.setCurrentLocation(%f, %f, %d, %f, %d, '%s');", location.getLatitude(),
                    location.getLongitude(), 1, location.getAccuracy(), System.currentTimeMillis() - location.getTime(), ""));
        }
    }

    public void setLogLevel(int logLevel) {
        // VERBOSE is mapped to DEBUG as well; ASSERT and any other value turn script logging off
        // with NONE.
        switch (logLevel) {
            case Log.DEBUG:
            case Log.VERBOSE:
                evaluateScript("mraid.logLevel = mraid.LogLevelEnum.DEBUG;");
                break;
            case Log.INFO:
                evaluateScript("mraid.logLevel = mraid.LogLevelEnum.INFO;");
                break;
            case Log.WARN:
                evaluateScript("mraid.logLevel = mraid.LogLevelEnum.WARNING;");
                break;
            case Log.ERROR:
                evaluateScript("mraid.logLevel = mraid.LogLevelEnum.ERROR;");
                break;
            default:
                evaluateScript("mraid.logLevel = mraid.LogLevelEnum.NONE;");
        }
    }

    public void setMaxSize(int width, int height) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.setMaxSize(%d, %d);", width, height));
    }

    public void setOrientationProperties(@NonNull MRAIDOrientationProperties orientationProperties) {
        // Both values are passed as quoted strings, and the boolean becomes 'true' or 'false'.
        evaluateScript(String.format("mraid.setOrientationPropertiesFromNative('%s', '%s');",
                String.valueOf(orientationProperties.allowOrientationChange), orientationProperties.forceOrientation));
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
        evaluateScript(String.format("mraid.setPlacementType('%s');", placementType));
    }

    public void setScreenSize(int width, int height) {
        evaluateScript(String.format(Locale.getDefault(), "mraid.setScreenSize(%d, %d);", width, height));
    }

    /**
     * Marks a feature as supported. This can be done anytime.
     *
     * @param feature feature to set, e.g., "calendar"
     */
    public void setSupportedFeature(@NonNull final String feature) {
        // Only recorded here; the script learns of the feature at the next updateSupportedFeatures
        // call. Adding a name twice has no effect because the set keeps one copy.
        supportedFeatures.add(feature);
    }

    public void setSupportedFeatures(@NonNull final String... features) {
        supportedFeatures.addAll(Arrays.asList(features));
    }

    public void setWebView(MRAIDWebView webView) {
        // Passing null disconnects the driver, and later scripts are dropped.
        this.webView = webView;
    }
}
