/*
 * Shows an ExoPlayer PlayerView above name and description labels, and carries a CoordinatorLayout
 * behavior that sizes it against a sibling VideoPlayListView. The behavior keeps one offset,
 * mTopOffset. Touch scrolls change it, measurement adds it to the player's minimum height to get
 * this view's exact height, and the list is measured and laid out in the space that remains below.
 * When a touch scroll stops, an animation snaps the offset to zero or to its maximum, and each
 * animation frame triggers a fresh layout.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.utils.StringFormatUtils;

import java.util.List;

public class VideoPlayerView extends NestedScrollView implements CoordinatorLayout.AttachedBehavior {

    @BindView(R.id.container_description)
    ViewGroup mDescriptionContainer;
    @BindView(R.id.label_desc)
    TextView mDescLabel;
    @BindView(R.id.label_name)
    TextView mNameLabel;
    @BindView(R.id.player_view)
    PlayerView mPlayerView;

    /**
     * Recorded by Behavior.onMeasureChild during the first measure pass, before this view has a
     * size.
     */
    private int mPlayerMaximumHeight;
    private int mPlayerMinimumHeight;

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(@NonNull Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view itself, so the fields bound next are found among its
        // own children.
        inflate(context, R.layout.video_player, this);
        ButterKnife.bind(this);

        setFillViewport(true);

        // Orientation is read only here, so the description is hidden or shown just once, when the
        // view is built.
        int orientation = context.getResources()
                                 .getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDescriptionContainer.setVisibility(GONE);
        } else {
            mDescriptionContainer.setVisibility(VISIBLE);
        }
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        // Each call creates a new Behavior, whose offset and fling state start at zero.
        return new Behavior(getContext(), null);
    }

    public int getDescriptionContainerMeasuredHeight() {
        return mDescriptionContainer.getMeasuredHeight();
    }

    public int getPlayerMaximumHeight() {
        return mPlayerMaximumHeight;
    }

    public int getPlayerMinimumHeight() {
        return mPlayerMinimumHeight;
    }

    public void setDescription(String desc) {
        mDescLabel.setText(desc);
    }

    public void setName(String name) {
        mNameLabel.setText(name);
    }

    public void setPlayer(Player player) {
        mPlayerView.setPlayer(player);
    }

    public void setPlayerMaximumHeight(int playerMaximumHeight) {
        this.mPlayerMaximumHeight = playerMaximumHeight;
    }

    public void setPlayerMinimumHeight(int mPlayerMinimumHeight) {
        this.mPlayerMinimumHeight = mPlayerMinimumHeight;
    }

    public void setVideoInformation(VideoFileViewModel fileModel) {
        setName(fileModel.getName());

        // Produces text like "<duration> - <size>", with both parts formatted by StringFormatUtils
        // from the model's seconds and byte values.
        setDescription(String.format("%s - %s",
                StringFormatUtils.getDurationFromSeconds(fileModel.getDuration()),
                StringFormatUtils.getFileSizeFormatMb(fileModel.getFileSize())));
    }

    public static class Behavior extends CoordinatorLayout.Behavior<VideoPlayerView> {

        /**
         * Holds the running snap animation, or null when none runs, so a new touch scroll can
         * cancel it.
         */
        private ValueAnimator mAnimator;
        /**
         * Extra height in pixels beyond the minimum player height, clamped to between 0 and parent
         * height minus the minimum height.
         */
        private int mTopOffset = 0;

        /**
         * Set by onNestedFling and read by the next onStopNestedScroll, which then clears both
         * fields.
         */
        private boolean mFling = false;
        private float mFlingVelocityY = 0F;

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private void clearAnimation() {
            if (mAnimator != null) {
                mAnimator.cancel();
                // Dropping the reference keeps a later clearAnimation from cancelling an animation
                // that has already ended.
                mAnimator = null;
            }
        }

        /**
         * Returns the first VideoPlayListView among the dependencies, or null when there is none,
         * so every caller checks for null.
         */
        private View findFirstDependency(List<View> views) {
            for (View view : views) {
                if (view instanceof VideoPlayListView) {
                    return view;
                }
            }
            return null;
        }

        private int getMinimumHeight(int width) {
            // Three quarters of the width, using integer division. A width of 1080 gives 810.
            return (3 * width) / 4;
        }

        private void startStopScrollingAnimation(View parent, View child) {
            int width = parent.getMeasuredWidth();
            int height = parent.getMeasuredHeight();
            int minHeight = getMinimumHeight(width);
            // The largest offset, where the player fills the parent. With a 1080x1920 parent it is
            // 1920 - 810 = 1110.
            int topOffset = height - minHeight;
            final int fromTo = mTopOffset;
            final int toValue;

            // A fling decides by direction: negative velocity snaps to the maximum, anything else
            // to 0. Without a fling the halfway point decides. With a maximum of 1110, an offset
            // of 500 (below 555) snaps to 0, and 600 snaps to 1110.
            if (mFling) {
                if (mFlingVelocityY < 0) {
                    toValue = topOffset;
                } else {
                    toValue = 0;
                }
            } else {
                if (mTopOffset < topOffset / 2) {
                    toValue = 0;
                } else {
                    toValue = topOffset;
                }
            }
            mAnimator = ValueAnimator.ofInt(fromTo, toValue);
            mAnimator.setDuration(300L);
            mAnimator.setInterpolator(new FastOutSlowInInterpolator());
            // Every frame writes the offset and requests layout, so onMeasureChild re-applies the
            // new height.
            mAnimator.addUpdateListener(animation -> {
                Behavior.this.mTopOffset = (int) animation.getAnimatedValue();
                child.requestLayout();
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimator = null;
                }
            });
            mAnimator.start();
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, VideoPlayerView child, View dependency) {
            // Declaring the list as a dependency lets getDependencies return it in the callbacks
            // below.
            return dependency instanceof VideoPlayListView;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, VideoPlayerView child, int layoutDirection) {
            // The player is laid out as normal first, because the list is placed from its measured
            // height.
            parent.onLayoutChild(child, layoutDirection);

            View dependency = findFirstDependency(parent.getDependencies(child));
            if (dependency != null) {
                int top = child.getMeasuredHeight();
                int width = parent.getMeasuredWidth();
                int height = parent.getMeasuredHeight();
                // The list spans the full width, from the player's bottom edge to the parent's
                // bottom.
                dependency.layout(0, top, width, height);
            }
            return true;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent,
                                      VideoPlayerView child,
                                      int parentWidthMeasureSpec,
                                      int widthUsed,
                                      int parentHeightMeasureSpec,
                                      int heightUsed) {

            final int width = View.MeasureSpec.getSize(parentWidthMeasureSpec);
            final int height = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            final int measuredWidth = child.getMeasuredWidth();
            final int measuredHeight = child.getMeasuredHeight();

            // On the first pass the child has no size yet. The minimum and maximum player heights
            // are captured, and false lets CoordinatorLayout measure the child itself.
            if (measuredWidth == 0 || measuredHeight == 0) {
                child.setPlayerMinimumHeight((3 * width) / 4);
                child.setPlayerMaximumHeight(height);
                return false;
            } else {
                // The exact height is the minimum player height, plus the description height, plus
                // the offset. With a width of 1080, a 200 px description and offset 0, that is 810
                // + 200 = 1010, and the list gets 1920 - 1010 = 910.
                int insetHeight = child.getPlayerMinimumHeight() +
                        child.getDescriptionContainerMeasuredHeight() +
                        mTopOffset;

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                        View.MeasureSpec.makeMeasureSpec(insetHeight,
                                View.MeasureSpec.EXACTLY),
                        heightUsed);

                View dependency = findFirstDependency(parent.getDependencies(child));
                if (dependency != null) {
                    parent.onMeasureChild(dependency,
                            parentWidthMeasureSpec,
                            widthUsed, View.MeasureSpec.makeMeasureSpec(
                                    Math.max(0, height - insetHeight), View.MeasureSpec.EXACTLY),
                            heightUsed);
                }
            }

            return true;
        }

        @Override
        public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
                                     @NonNull VideoPlayerView child,
                                     @NonNull View target,
                                     float velocityX,
                                     float velocityY,
                                     boolean consumed) {

            View dependency = findFirstDependency(coordinatorLayout.getDependencies(child));
            if (dependency != null) {
                VideoPlayListView listView = (VideoPlayListView) dependency;
                // A fling is recorded only while the list is scrolled to its top, because only
                // then may the player resize. Returning true reports the fling as consumed.
                if (listView.computeVerticalScrollOffset() == 0) {
                    mFling = true;
                    mFlingVelocityY = velocityY;
                }
            }

            return true;
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout parent,
                                      @NonNull VideoPlayerView child,
                                      @NonNull View target,
                                      int dx,
                                      int dy,
                                      @NonNull int[] consumed,
                                      int type) {

            View dependency = findFirstDependency(parent.getDependencies(child));
            if (dependency != null && dependency instanceof VideoPlayListView) {
                // Only touch-driven scrolls resize the player. They cancel any snap animation so
                // the finger takes over.
                if (type == ViewCompat.TYPE_TOUCH) {
                    clearAnimation();
                    VideoPlayListView listView = (VideoPlayListView) dependency;

                    int minHeight = getMinimumHeight(parent.getMeasuredWidth());
                    boolean isListScrolled = listView.computeVerticalScrollOffset() != 0;

                    // When the RecyclerView's content is scrolled down, it keeps scrolling on its
                    // own until it returns to the top.
                    if (target instanceof RecyclerView && isListScrolled) {
                        return;
                    }

                    // Scrolling up with the player already at its smallest hands the motion to the
                    // list.
                    if (dy > 0 && mTopOffset == 0) {
                        listView.setScrollEnable(true);
                    } else {
                        // The offset moves against dy and is clamped to [0, parent height -
                        // minimum height]. For example, offset 300 with dy 100 gives 200, and dy
                        // -2000 gives the maximum. List scrolling stays off while the player
                        // resizes.
                        mTopOffset = Math.min(parent.getHeight() - minHeight, Math.max(0, mTopOffset - dy));
                        listView.setScrollEnable(false);
                        child.requestLayout();
                    }
                }
            }
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                           @NonNull VideoPlayerView child,
                                           @NonNull View directTargetChild,
                                           @NonNull View target,
                                           int axes,
                                           int type) {

            // Equality means only a purely vertical scroll is accepted. Combined axes are
            // rejected.
            return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout parent,
                                       @NonNull VideoPlayerView child,
                                       @NonNull View target,
                                       int type) {

            View dependency = findFirstDependency(parent.getDependencies(child));
            // List scrolling is turned back on, since onNestedPreScroll may have turned it off,
            // and then the offset is snapped.
            if (dependency != null && dependency instanceof VideoPlayListView && type == ViewCompat.TYPE_TOUCH) {
                VideoPlayListView listView = (VideoPlayListView) dependency;
                listView.setScrollEnable(true);
                startStopScrollingAnimation(parent, child);
            }

            // Fling state is cleared for every scroll type, so a fling cannot affect a later
            // gesture.
            mFling = false;
            mFlingVelocityY = 0;
        }
    }
}
