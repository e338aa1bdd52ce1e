package com.mg.kode.kodebrowser.ui.home.tabs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;

import com.mg.kode.kodebrowser.R;

/**
 * The tab cards side by side, one snapped in the middle. A card swiped up is closed; a card zooms
 * in to the size of the list when its tab opens and back out when the list comes back.
 */
public class TabListView extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private SwipeCallback swipeCallback;

    public TabListView(Context context) {
        this(context, null);
    }

    public TabListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and not reversed, so position 0 is the leftmost card.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Stops each fling on one centred card. getSnappedPosition reads from the same helper.
        snapHelper.attachToRecyclerView(this);
        // There are no drag directions and only up as a swipe direction, so cards can't be
        // reordered by dragging.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                // With no drag direction no move starts, and returning false refuses one anyway.
                return false;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                if (swipeCallback != null) {
                    // The position is the card's adapter position at the moment of the swipe. It
                    // is NO_POSITION (-1) if the adapter no longer knows the card.
                    swipeCallback.onSwiped(viewHolder.getAdapterPosition());
                }
            }
        }).attachToRecyclerView(this);
    }

    /**
     * Replaces any earlier callback. With null, swipes are reported to no one.
     */
    public void setSwipeCallback(SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    /**
     * The position of the card in the middle, -1 when no card is laid out.
     */
    public int getSnappedPosition() {
        View snapView = snapHelper.findSnapView(getLayoutManager());
        // getChildAdapterPosition also gives -1 while the card's position waits on an adapter
        // update.
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    /**
     * Grows the card at position to the list's size, then calls back; a card that is not laid out
     * calls back at once.
     */
    public void startZoomInAnimation(int position, SimpleAnimationCallback callback) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // A zero size would make the scales below divide by zero. Such a card is scrolled to and
        // skipped, like one that is not laid out.
        if (holder == null || holder.itemView.getWidth() == 0 || holder.itemView.getHeight() == 0) {
            scrollToPosition(position);
            callback.onAnimationEnd();
            return;
        }
        View card = holder.itemView;
        // Scales the card to fill the list. For example, an 810x1440 card in a 1080x1920 list
        // grows by 1.333 in both directions.
        card.animate()
                .scaleX(getWidth() / (float) card.getWidth())
                .scaleY(getHeight() / (float) card.getHeight())
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .withEndAction(() -> {
                    // The scale goes back to 1 only after the callback. The card stays full size
                    // while the callback runs and is its own size for the next layout.
                    callback.onAnimationEnd();
                    card.setScaleX(1);
                    card.setScaleY(1);
                })
                .start();
    }

    /**
     * Shrinks the card at position from the list's size back to its own.
     */
    public void startZoomOutAnimation(int position) {
        // -1 is checked first, so the result of getSnappedPosition can be passed in as it is.
        ViewHolder holder = position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
        if (holder == null || holder.itemView.getWidth() == 0 || holder.itemView.getHeight() == 0) {
            return;
        }
        View card = holder.itemView;
        // Starts from the zoomed-in size before animating, so the card jumps to the list's size
        // and then shrinks back.
        card.setScaleX(getWidth() / (float) card.getWidth());
        card.setScaleY(getHeight() / (float) card.getHeight());
        card.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
    }

    public interface SwipeCallback {
        void onSwiped(int position);
    }

    public interface SimpleAnimationCallback {
        void onAnimationEnd();
    }
}
