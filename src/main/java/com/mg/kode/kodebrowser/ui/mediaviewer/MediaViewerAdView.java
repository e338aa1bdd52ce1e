/*
 * Hosts a native ad in a panel that slides up over a dimmed background and slides away again. The
 * constructor inflates the layout, binds the views and creates the ad holder, which reports back
 * through the Callback methods. init asks the holder to attach the ad into the container, and its
 * completion sets mLoaded, which gates show; a failed load retries init three seconds later. show
 * and hide animate the background alpha and the panel translation, and each reports the new state
 * to the optional VisibleCallback. While the panel is visible, the view consumes touches and hides
 * on a release outside the panel.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.nativeads.MediaViewerNativeAdHolder;
import com.mg.kode.kodebrowser.ui.store.StoreActivity;

public class MediaViewerAdView extends RelativeLayout implements MediaViewerNativeAdHolder.Callback {

    @BindView (R.id.background)
    View mBackground;

    @BindView (R.id.container_ad)
    ViewGroup mAdContainer;

    private MediaViewerNativeAdHolder mNativeAdHolder;
    /**
     * Set only by the holder's completion callback in init; show does nothing until it is true,
     * and nothing here sets it back to false.
     */
    private boolean mLoaded;

    private VisibleCallback mCallback;

    public MediaViewerAdView(Context context) {
        this(context, null);
    }

    public MediaViewerAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts with the background fully transparent and the ad panel invisible, so the view sits in
     * the layout but shows nothing until show runs.
     */
    public MediaViewerAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_media_viewer_ad, this);

        ButterKnife.bind(this);

        mNativeAdHolder = new MediaViewerNativeAdHolder();
        // Registers this view as the holder's Callback, which is how onFailedToLoad gets reached.
        mNativeAdHolder.setOnDismissCallback(this);

        mBackground.setAlpha(0);
        mAdContainer.setVisibility(INVISIBLE);
    }

    /**
     * Reports visibility from the ad panel rather than from the view itself, so it is false while
     * this layout is attached but the panel is hidden.
     */
    @Override
    public boolean isShown() {
        return mAdContainer.getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulls the holder after release so a later init does nothing.
        if (mNativeAdHolder != null) {
            mNativeAdHolder.release();
            mNativeAdHolder = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Opens the store screen, then hides the panel after a 300 ms delay posted to the calling
     * thread.
     */
    @OnClick(R.id.container_dismiss)
    public void onDismissClick() {
        getContext().startActivity(new Intent(getContext(), StoreActivity.class));

        new Handler().postDelayed(this::hide, 300);
    }

    public void show() {
        if (!mLoaded) {
            return;
        }

        mBackground.animate().alpha(1).start();

        // Moves the panel down by its own height before animating it back to 0, so it slides up
        // from below; the listener makes it visible as the animation starts.
        mAdContainer.setTranslationY(mAdContainer.getHeight());
        mAdContainer.animate()
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mAdContainer.setVisibility(VISIBLE);
                    }
                }).start();

        // The callback fires at once, not when the animation finishes.
        if (mCallback != null) {
            mCallback.onVisibleChange(true);
        }
    }

    @Override
    public void onFailedToLoad(Throwable throwable) {
        // Schedules another init after 3000 ms; each failure schedules one more, so retries repeat
        // every three seconds until a load succeeds or the holder is gone.
        new Handler().postDelayed(this::init, 3000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the panel is visible, every touch is consumed so the content underneath gets none,
        // and a release on or outside the panel's edges hides it. Example: with a panel spanning
        // top 800 to bottom 1200, a release at y 500 hides it and one at y 900 does not.
        if (mAdContainer.getVisibility() == VISIBLE) {
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());

            int leftPad = mAdContainer.getLeft();
            int rightPad = mAdContainer.getRight();
            int topPad = mAdContainer.getTop();
            int bottomPad = mAdContainer.getBottom();

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (x <= leftPad || x >= rightPad || y <= topPad || y >= bottomPad) {
                    hide();
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Mirrors show: fades the background out and slides the panel down by its height, making it
     * invisible only when the slide ends so it stays drawn during the animation.
     */
    public void hide() {
        mBackground.animate().alpha(0).start();

        mAdContainer.animate()
                .translationY(mAdContainer.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAdContainer.setVisibility(INVISIBLE);
                    }
                }).start();

        if (mCallback != null) {
            mCallback.onVisibleChange(false);
        }
    }

    /**
     * Does nothing once the holder has been released on detach.
     */
    public void init() {
        if (mNativeAdHolder != null) {
            mNativeAdHolder.attachTo(getContext(), mAdContainer, () -> mLoaded = true);
        }
    }

    public void release() {
        mNativeAdHolder.release();
    }

    public void setVisibleCallback(VisibleCallback callback) {
        mCallback = callback;
    }

    public interface VisibleCallback {
        void onVisibleChange(boolean isVisible);
    }

}
