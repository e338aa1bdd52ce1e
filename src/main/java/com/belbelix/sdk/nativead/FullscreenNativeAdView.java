package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Represents a native ad which will cover the full screen
 * and includes an image of type {@code native_ad_image},
 * an icon of type {@code native_ad_icon}
 * and a text view of type {@code native_ad_text}.
 */
@Keep
public class FullscreenNativeAdView extends NativeAdView {

    /**
     * A builder implementation which can be used to create instances of
     * {@link FullscreenNativeAdView}.
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {
        @NonNull
        @Override
        public FullscreenNativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            // The root of avo_nativead_fullscreen must be a FullscreenNativeAdView, or this cast
            // throws. With attachToRoot false, the parent only supplies layout params, and the
            // caller attaches the view.
            FullscreenNativeAdView adView = (FullscreenNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.avo_nativead_fullscreen, parent, false);

            // set all the fields that make-up this view
            adView.setIconView(R.id.native_ad_icon);
            adView.setMediaContainerView(R.id.native_ad_media_container);
            adView.setTextView(R.id.native_ad_text);
            adView.setTitleView(R.id.native_ad_title);
            adView.setCallToActionView(R.id.native_ad_call_to_action);
            adView.setStarRatingView(R.id.native_ad_star_rating);
            adView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            adView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            adView.setAdAttributionView(R.id.native_ad_attribution);

            // The layout must contain native_ad_image; a missing view makes the next line throw.
            ImageView coverImage = (ImageView) adView.findViewById(R.id.native_ad_image);
            // Keeps the cover image's aspect ratio when it is scaled.
            coverImage.setAdjustViewBounds(true);
            adView.setCoverImageView(coverImage);

            // No close listener exists yet here, so the button stays inert until
            // setCloseBtnListener is called.
            adView.setCloseBtn(R.id.native_ad_self_close);

            return adView;
        }
    };

    @Nullable
    View closeBtn;

    @Nullable
    View.OnClickListener onCloseBtnListener;

    public FullscreenNativeAdView(@NonNull Context context) {
        super(context);
    }

    public FullscreenNativeAdView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenNativeAdView(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the close button by view id.
     */
    public void setCloseBtn(@IdRes int closeBtnId) {
        // Either setter may run first. Each one attaches whatever the other has already stored.
        closeBtn = findViewById(closeBtnId);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onCloseBtnListener);
        }
    }

    /**
     * Sets the close button click listener.
     */
    void setCloseBtnListener(@NonNull View.OnClickListener onCloseBtnListener) {
        // Kept so that a later setCloseBtn can attach it to a new button.
        this.onCloseBtnListener = onCloseBtnListener;
        if (closeBtn != null) {
            closeBtn.setOnClickListener(this.onCloseBtnListener);
        }
    }
}
