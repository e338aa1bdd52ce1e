/*
 * Takes a one-time snapshot of four areas: the display, the root view, the ad's default container
 * and the ad view, each stored in both pixels and dips. create reads the display metrics and the
 * view rectangles once; the object never changes after that, so a layout change needs a new
 * instance. buildMraidScript turns the dip values into the MRAID sizing calls, and the getters
 * expose each area's pixel and dip pair.
 */
package com.belbelix.sdk.mraid;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;

class MRAIDScreenMetrics {

    /**
     * Pairs the pixel and dip rectangles of the same area, so callers can choose either unit
     * without converting again.
     */
    static class Metric {

        @NonNull
        private final Rect metricInPx;
        @NonNull
        private final Rect metricInDip;

        private Metric(@NonNull final Rect metricInPx, @NonNull final Rect metricInDip) {
            this.metricInPx = metricInPx;
            this.metricInDip = metricInDip;
        }

        @NonNull
        Rect getMetricInPx() {
            return metricInPx;
        }

        @NonNull
        Rect getMetricInDip() {
            return metricInDip;
        }
    }

    @NonNull
    private final Metric screenSize;
    @NonNull
    private final Metric rootView;
    @NonNull
    private final Metric adDefaultContainer;
    @NonNull
    private final Metric adView;

    private MRAIDScreenMetrics(@NonNull final Metric screenSize,
                               @NonNull final Metric rootView,
                               @NonNull final Metric adDefaultContainer,
                               @NonNull final Metric adView) {
        this.screenSize = screenSize;
        this.rootView = rootView;
        this.adDefaultContainer = adDefaultContainer;
        this.adView = adView;
    }

    /**
     * The screen rectangle always starts at 0,0 with the display's pixel size; the three view
     * rectangles come from ViewUtils.getViewRect and are converted to dips in the same way.
     */
    @NonNull
    static MRAIDScreenMetrics create(@NonNull final Context context,
                                     @NonNull final View rootView,
                                     @NonNull final View defaultContainerView,
                                     @NonNull final View adView) {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final Rect screenSizePx = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        final Rect screenSizeDip = toRectOfDips(context, screenSizePx);
        Metric screenSizeMetric = new Metric(screenSizePx, screenSizeDip);

        final Rect rootViewRectPx = ViewUtils.getViewRect(rootView);
        final Rect rootViewRectDip = toRectOfDips(context, rootViewRectPx);
        Metric rootViewMetric = new Metric(rootViewRectPx, rootViewRectDip);

        final Rect defaultContainerRectPx = ViewUtils.getViewRect(defaultContainerView);
        final Rect defaultContainerRectDip = toRectOfDips(context, defaultContainerRectPx);
        Metric adDefaultContainerMetric = new Metric(defaultContainerRectPx, defaultContainerRectDip);

        final Rect adViewRectPx = ViewUtils.getViewRect(adView);
        final Rect adViewRectDip = toRectOfDips(context, adViewRectPx);
        Metric adViewMetric = new Metric(adViewRectPx, adViewRectDip);

        return new MRAIDScreenMetrics(screenSizeMetric, rootViewMetric, adDefaultContainerMetric, adViewMetric);
    }

    @NonNull
    private static String rectToString(@NonNull final Rect rect) {
        // Gives x, y, width, height, in the order that setDefaultPosition and setCurrentPosition
        // take; Rect(10, 20, 110, 70) gives "10, 20, 100, 50".
        return rect.left + ", " + rect.top + ", " + rect.width() + ", " + rect.height();
    }

    @NonNull
    private static String sizeToString(@NonNull final Rect rect) {
        // Drops the position and keeps only width and height, for the size-only MRAID calls.
        return rect.width() + ", " + rect.height();
    }

    @NonNull
    private static Rect toRectOfDips(@NonNull final Context context,
                                     @NonNull final Rect inPxs) {
        // Converts each edge separately, so the width and height in dips come from the converted
        // edges rather than from converting the pixel size directly.
        return new Rect(Dips.pxToDip(context, inPxs.left),
                Dips.pxToDip(context, inPxs.top),
                Dips.pxToDip(context, inPxs.right),
                Dips.pxToDip(context, inPxs.bottom));
    }

    @NonNull
    String buildMraidScript() {

        return "mraid.setScreenSize(" + sizeToString(screenSize.getMetricInDip()) + ");"
                + "mraid.setMaxSize(" + sizeToString(rootView.getMetricInDip()) + ");"
                + "mraid.setDefaultPosition(" + rectToString(adDefaultContainer.getMetricInDip()) + ");"
                + "mraid.setCurrentPosition(" + rectToString(adView.getMetricInDip()) + ")";
    }

    @NonNull
    public Metric getAdDefaultContainerMetric() {
        return adDefaultContainer;
    }

    @NonNull
    public Metric getAdViewMetric() {
        return adView;
    }

    @NonNull
    public Metric getRootViewMetric() {
        return rootView;
    }

    @NonNull
    public Metric getScreenSizeMetric() {
        return screenSize;
    }
}
