/*
 * Tracks its open state in shown and moves between open and closed with translation animations.
 * showSubmenu sets shown, makes the view visible and slides it up from one height below.
 * closeSubmenu slides it down and then calls hideSubmenu, which clears shown, hides the view and
 * tells the closed listener. The shown checks make repeated opens or closes do nothing.
 */
package com.mg.kode.kodebrowser.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The menu that slides up over the bottom bar; its items are declared in the layout.
 */
public class SubmenuView extends LinearLayout {

    private boolean shown;
    private OnClosedListener onClosedListener;
    private SubmenuOpenedListener onOpenedListener;

    public SubmenuView(Context context) {
        super(context);
    }

    public SubmenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public void setOnOpenedListener(SubmenuOpenedListener listener) {
        onOpenedListener = listener;
    }

    public boolean isSubmenuShown() {
        return shown;
    }

    /**
     * Slides the menu up from below its place.
     */
    public void showSubmenu() {
        if (shown) {
            return;
        }
        shown = true;
        if (onOpenedListener != null) {
            onOpenedListener.onSubmenuStartedOpening();
        }
        setVisibility(VISIBLE);
        // Starting one full height lower puts the menu just below its place before it animates to
        // 0; a view not yet laid out has height 0 and so appears without sliding.
        setTranslationY(getHeight());
        animate().translationY(0).withEndAction(() -> {
            if (onOpenedListener != null) {
                onOpenedListener.onSubmenuOpened();
            }
        }).start();
    }

    /**
     * Slides the menu down out of sight.
     */
    public void closeSubmenu() {
        if (!shown) {
            return;
        }
        // shown stays true during the slide, so a showSubmenu call mid-slide returns early;
        // hideSubmenu clears it once the animation ends.
        animate().translationY(getHeight()).withEndAction(this::hideSubmenu).start();
    }

    /**
     * Hides the menu at once.
     */
    public void hideSubmenu() {
        if (!shown) {
            return;
        }
        shown = false;
        setVisibility(GONE);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface SubmenuOpenedListener {
        void onSubmenuStartedOpening();

        void onSubmenuOpened();
    }
}
