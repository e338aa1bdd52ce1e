package com.belbelix.sdk.mraid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belbelix.sdk.mraid.MRAIDAssets;
import com.belbelix.sdk.mraid.R;

/**
 * Layout with a close button that encloses a content view.
 */
public class ClosableLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Listens for events that occur in this object.
     */
    public interface Listener {

        /**
         * User pressed close button
         */
        void onCloseClicked();
    }

    @Nullable
    private final FrameLayout contentHolder;

    @Nullable
    private final ImageButton close;

    @Nullable
    private Listener listener;

    public ClosableLayout(@NonNull final Context context) {
        super(context);

        // Inflates the layout into this view. This must run before the findViewById calls below,
        // or they find nothing.
        inflate(context, R.layout.avo_mraid_closable, this);

        // close button
        close = (ImageButton) findViewById(R.id.close);
        // Close clicks go to onClick, which forwards them to the listener.
        close.setOnClickListener(this);

        // NEW_CLOSE_IN_BASE_64 is shown when the button is not pressed, and
        // NEW_CLOSE_PRESSED_IN_BASE_64 while it is pressed. The negated pressed state matches
        // every non-pressed state.
        final Drawable closeActive = MRAIDAssets.getDrawableFromBase64(getResources(), MRAIDAssets.NEW_CLOSE_IN_BASE_64);
        final Drawable closeNotActive = MRAIDAssets.getDrawableFromBase64(getResources(), MRAIDAssets.NEW_CLOSE_PRESSED_IN_BASE_64);
        // create a new StateListDrawable
        StateListDrawable drawable = new StateListDrawable();
        // normal state
        drawable.addState(new int[] { -android.R.attr.state_pressed }, closeActive);
        // pressed state
        drawable.addState(new int[] { android.R.attr.state_pressed }, closeNotActive);
        // now apply this drawable to our imageview
        close.setImageDrawable(drawable);

        // If the layout lacks this id, addContent and clearContent silently do nothing.
        contentHolder = (FrameLayout) findViewById(R.id.content);
    }

    /**
     * Builds a convenience instance of {@link ClosableLayout}
     */
    @NonNull
    public static ClosableLayout build(@NonNull Context context, @NonNull View contentView, @NonNull Listener listener) {
        // The listener is set last. A click before setListener would be ignored, since onClick
        // skips a null listener.
        ClosableLayout closableLayout = new ClosableLayout(context);
        closableLayout.addContent(contentView);
        closableLayout.setListener(listener);
        return closableLayout;
    }

    /**
     * Add a content view.
     *
     * @param view {@link View}
     */
    public void addContent(@NonNull View view) {
        if (contentHolder != null) {
            // The content fills the holder.
            final LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentHolder.addView(view, params);
        }
    }

    /**
     * Removes all content
     */
    public void clearContent() {
        if (contentHolder != null) {
            contentHolder.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCloseClicked();
        }
    }

    @Override
    public void removeAllViews() {
        // clears the content holder's children as well
        if (contentHolder != null) {
            // Empties the holder first, so the content views lose their parent and can be added to
            // another layout.
            contentHolder.removeAllViews();
        }

        // This also detaches the holder and close button. Later addContent calls still go into the
        // detached holder.
        super.removeAllViews();
    }

    /**
     * Assign an {@link Listener}
     */
    public void setListener(@Nullable Listener listener) {
        // Passing null stops close clicks from being reported.
        this.listener = listener;
    }
}
