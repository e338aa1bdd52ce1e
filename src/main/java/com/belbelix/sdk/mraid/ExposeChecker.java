package com.belbelix.sdk.mraid;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.DisplayMetrics;
import android.view.View;

import com.belbelix.sdk.mraid.properties.MRAIDRectangle;

/**
 * Checks for MRAID ad expose change at fixed time intervals.
 */
public class ExposeChecker {

    /**
     * Listener notified when the exposure of the checked view changes.
     */
    interface ExposureChangeListener {
        /**
         * Receives notifications about view exposure (visible rectangle and overall percent) changes.
         *
         * @param visiblePercent The overall view exposure percent
         * @param rectangle      The current visible rectangle
         */
        void onExposureChanged(final float visiblePercent, @NonNull final MRAIDRectangle rectangle);
    }

    final long intervalMillis;
    @NonNull
    final Handler handler;

    @Nullable
    private View view;
    @Nullable
    private ExposureChangeListener listener;
    // used to calculate exposure percentage
    final int screenWidth;
    // used to calculate exposure percentage
    final int screenHeight;
    @NonNull
    private MRAIDRectangle currentVisibleRect;

    /**
     * @param intervalMillis The interval in millis to check for exposure changes
     * @param screenWidth    Screen width in pixels
     * @param screenHeight   Screen height in pixels
     * @param handler        The handler that will schedule the exposure checks
     */
    @VisibleForTesting
    ExposeChecker(final long intervalMillis,
                  final int screenWidth,
                  final int screenHeight,
                  @NonNull final Handler handler) {
        this.intervalMillis = intervalMillis;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.handler = handler;
        currentVisibleRect = new MRAIDRectangle(0, 0, 0, 0);
    }

    /**
     * @param intervalMillis Checking interval (ms)
     * @param displayMetrics Information about the display, used only to retrieve current screen width and height
     */
    ExposeChecker(final long intervalMillis,
                  @NonNull final DisplayMetrics displayMetrics) {
        this(intervalMillis, displayMetrics.widthPixels, displayMetrics.heightPixels, new Handler(Looper.getMainLooper()));
    }

    /**
     * The exposure checker task that will check for exposure changes at fixed time intervals
     */
    @NonNull
    final Runnable exposureCheckTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before any early return, so the periodic check keeps running until
            // stop() even while no view is set.
            handler.postDelayed(this, intervalMillis);

            if (view == null) {
                return;
            }

            // get the current visible rectangle
            final MRAIDRectangle newVisibleRect = getVisibleRect(view);

            // if currentVisibleRect and newVisibleRect are equal there's nothing to do
            if (currentVisibleRect.equals(newVisibleRect)) {
                return;
            }

            // rectangle changed, store the new one
            currentVisibleRect = newVisibleRect;

            // The new rectangle is stored even with no listener, so a listener set later is
            // notified only on the next change.
            if (listener == null) {
                return;
            }

            // calculate percentage
            final float exposurePercent =
                    calculateExposurePercent(currentVisibleRect, screenWidth, screenHeight);

            // notify listener
            listener.onExposureChanged(exposurePercent, currentVisibleRect);
        }
    };

    /**
     * @param rect         Visible rectangle
     * @param screenWidth  Screen width
     * @param screenHeight Screen height
     * @return The overall rectangle's exposure take into account only the visible rectangle, the screen size and nothing else
     */
    static float calculateExposurePercent(@NonNull final MRAIDRectangle rect, final int screenWidth, final int screenHeight) {

        // Full area of the view. A zero-sized view makes this 0, and is reported as zero exposure.
        final long rectVolume = (long) rect.width * rect.height;
        if (rectVolume <= 0) {
            return 0F;
        }

        // x axis calculation
        // Clips both sides per axis. For example, a 100x50 rect at x=-20, y=0 on a 1080x1920
        // screen keeps 80x50, giving 4000 * 100 / 5000 = 80%.
        final long xDimension = Math.max(0L,
                Math.min((long) rect.x + rect.width, screenWidth) - Math.max(rect.x, 0));

        // y axis calculation
        final long yDimension = Math.max(0L,
                Math.min((long) rect.y + rect.height, screenHeight) - Math.max(rect.y, 0));

        // calculate percentage
        return xDimension * yDimension * 100F / rectVolume;
    }

    /**
     * Calculates the visible rectangle (x,y,width,height) for the given view
     *
     * @return visible rectangle
     */
    static MRAIDRectangle getVisibleRect(@NonNull final View view) {
        // Hidden or detached views report an empty rectangle at the origin.
        if (view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return new MRAIDRectangle(0, 0, 0, 0);
        }
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        final int width = view.getWidth();
        final int height = view.getHeight();
        return new MRAIDRectangle(x, y, width, height);
    }

    /**
     * @param viewChecked Checks the visible rectangle for the given view if not null
     * @param listener    Set null to stop notifications
     */
    public void setViewListener(@Nullable final View viewChecked, @Nullable final ExposureChangeListener listener) {
        this.view = viewChecked;
        this.listener = listener;
    }

    /**
     * Starts the expose checker
     */
    public void start() {
        // Removes any pending task first, so repeated start() calls leave only one check cycle
        // scheduled.
        stop();
        // wait the specified interval (ms) and then start checking
        handler.postDelayed(exposureCheckTask, intervalMillis);
    }

    /**
     * Stops the expose checker
     */
    public void stop() {
        handler.removeCallbacks(exposureCheckTask);
    }
}
