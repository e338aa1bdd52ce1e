package com.belbelix.sdk.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Printer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.nativeassets.model.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a custom {@link ViewGroup} for containing a native ad's assets.
 * <p>
 * NativeAdView contains the following assets which should be populated by ad data:
 * <ul>
 * <li>icon image view</li>
 * <li>cover image view</li>
 * <li>long text view</li>
 * <li>title text view</li>
 * <li>star rating view</li>
 * <li>ad choices container is where you place opt-out icon/text</li>
 * <li>media container to place video</li>
 * </ul>
 */
public class NativeAdView extends FrameLayout implements Dumpable {

    /**
     * Null when the view is built from code without XML. Rendering then applies no styling until
     * setAttributes supplies some.
     */
    @Nullable
    private Attributes attributes;

    @Nullable
    private ImageView iconView;

    @Nullable
    private ImageView coverImageView;

    @Nullable
    private TextView titleView;

    @Nullable
    private TextView textView;

    @Nullable
    private RatingBar starRatingView;

    @Nullable
    private ViewGroup adChoiceContainerView;

    @Nullable
    private TextView adAttributionView;

    @Nullable
    private ImageView adChoiceIconView;

    @Nullable
    private ViewGroup mediaContainerView;

    @Nullable
    private TextView callToActionView;

    /**
     * Stored by each render. It decides whether getClickableViews includes the media container.
     */
    private boolean mediaClickable;

    /**
     * Optional ad unique identifier
     */
    @Nullable
    public String adId;

    /**
     * Creates a new instance of {@link NativeAdView}
     *
     * @param context used to bind the view assets
     */
    public NativeAdView(@NonNull Context context) {
        // Nothing is read from XML, so attributes stays null.
        super(context);
    }

    /**
     * Creates a new instance of {@link NativeAdView}
     *
     * @param context  used to bind the view assets
     * @param attrs    The AttributeSet's XML attributes
     * @param defStyle the default style resource ID
     */
    public NativeAdView(@NonNull Context context,
                        @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // XML styling is read once here. Later setAttributes calls merge into it.
        attributes = new Attributes(context, attrs);
    }

    /**
     * Creates a new instance of {@link NativeAdView}
     *
     * @param context  used to bind the view assets
     * @param attrs    The AttributeSet's XML attributes
     */
    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = new Attributes(context, attrs);
    }

    protected static void renderImageView(@Nullable ImageView imageView,
                                          @Nullable NativeAdData.AdData.Image image) {
        if (imageView == null) {
            return;
        }

        // Missing image: the view is cleared and hidden so that a previous ad's image cannot
        // remain visible.
        if (image == null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        // When the ad reports a pixel size, it caps the view's maximum size. Otherwise earlier
        // limits stay as they were.
        if (image.sizePixels != null) {
            imageView.setMaxWidth(image.sizePixels.width);
            imageView.setMaxHeight(image.sizePixels.height);
        }
        imageView.setImageDrawable(image.drawable);
    }

    protected static void renderTextView(@Nullable TextView textView, @Nullable CharSequence text) {
        if (textView == null) {
            return;
        }

        textView.setText(text);
        // A null or empty text hides the view. Any other text shows it.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void renderRatingBarView(RatingBar ratingBar,
                                           @Nullable NativeAdData.AdData.Rating rating) {
        if (ratingBar == null) {
            return;
        }

        // A step of 0.1 lets fractional ratings such as 4.3 be drawn. As an indicator, the bar
        // cannot be changed by touch.
        ratingBar.setStepSize(0.1f);
        ratingBar.setIsIndicator(true);
        if (rating != null) {
            // The scale is truncated to whole stars, e.g. 5.0 gives 5 stars and 4.9 gives 4.
            ratingBar.setNumStars((int) rating.scale);
            ratingBar.setRating((float) rating.value);
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void dump(@NonNull Printer printer, @NonNull String indent) {
        // The identity hash in hex tells apart views that share the same adId, including views
        // where it is null.
        printer.println(indent + "NativeAdView (" + this.toString() + ") {"
                + Integer.toHexString(System.identityHashCode(this)) + "}");
    }

    /**
     * An optional view to display advertising label, e.g. 'Ad'.  This view is part of the required ad presentation.
     *
     * @return The ad attribution view
     */
    @Nullable
    public TextView getAdAttributionView() {
        return adAttributionView;
    }

    /**
     * You are allowed to place opt-out (AdChoices) button inside this container
     *
     * @return the container which hosts opt-out assets (e.g. button and text)
     */
    @Nullable
    public ViewGroup getAdChoiceContainerView() {
        return adChoiceContainerView;
    }

    /**
     * An optional view to display opt-out info, e.g. 'Privacy' button.  If you render opt-out button and text inside the
     * ad choice container view you don't have to provide this view.
     *
     * @return The opt-out view
     */
    @Nullable
    public ImageView getAdChoiceIconView() {
        return adChoiceIconView;
    }

    /**
     * Get the attributes used for customizing this view appearance
     *
     * @return The ad attributes
     */
    @Nullable
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * An optional view which represents the ad call to action.
     *
     * @return The call to action view
     */
    @Nullable
    public TextView getCallToActionView() {
        return callToActionView;
    }

    /**
     * Builds a list of all clickable views.
     *
     * @return list of all clickable views inside this container
     */
    @NonNull
    public List<View> getClickableViews() {
        // Only non-null asset views are listed. The media container is added only when the last
        // render asked for clickable media.
        List<View> list = new ArrayList<>();
        if (iconView != null) list.add(iconView);
        if (coverImageView != null) list.add(coverImageView);
        if (titleView != null) list.add(titleView);
        if (callToActionView != null) list.add(callToActionView);
        if (mediaClickable && mediaContainerView != null) list.add(mediaContainerView);

        return list;
    }

    /**
     * An optional view to display inside the cover image.  If you assigned also a {@link #getMediaContainerView()}
     * everything is up to you how to fill it with assets.
     *
     * @return The cover image view
     */
    @Nullable
    public ImageView getCoverImageView() {
        return coverImageView;
    }

    /**
     * An optional view to display inside the icon.
     *
     * @return The icon
     */
    @Nullable
    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Use this method to get container where you place ad's main media file (image/video).
     * Use {@link #renderAdData(NativeAdData.AdData, View, MediaParams)} , see {@link MediaParams} for help
     *
     * @return the container which hosts main media (image/video) assets
     */
    @Nullable
    public ViewGroup getMediaContainerView() {
        return mediaContainerView;
    }

    /**
     * An optional rating bar view to display star rating.
     *
     * @return The rating star view
     */
    @Nullable
    public RatingBar getStarRatingView() {
        return starRatingView;
    }

    /**
     * An optional view to display the ad's body text
     *
     * @return The text view
     */
    @Nullable
    public TextView getTextView() {
        return textView;
    }

    /**
     * A view to hold title of the ad.
     *
     * @return The title view
     */
    @Nullable
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Render assets for the given ad data
     *
     * @param adData the ad data to fill the assets ad
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData) {
        // Media is not clickable, and both the opt-out and media containers end up hidden and
        // emptied.
        renderAdData(adData, false);
    }

    /**
     * Render assets for the given ad data including a custom view for supported opt-out
     *
     * @param adData  the ad data to fill the assets ad
     * @param optoutView the view which hosts the opt-out assets
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, @Nullable View optoutView) {
        // With no media params, media is not clickable, the media container is hidden and the
        // cover image is shown.
        renderAdData(adData, optoutView, (MediaParams) null);
    }

    /**
     * Render assets for the given ad data including media for video with no media click
     *
     * @param adData  the ad data to fill the assets ad
     * @param optoutView the view which hosts the opt-out assets
     * @param mediaView  the view which hosts native ad's video
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData,
                             @Nullable View optoutView, @Nullable View mediaView) {
        // build returns null when mediaView is null, so a null media view behaves exactly like
        // having no media: the container is hidden and the cover image is shown.
        renderAdData(adData, optoutView, new MediaParams.Builder()
                .setMediaView(mediaView)
                .build());
    }

    /**
     * A convenient method option structure to render assets for the native ad data including media
     * and a custom view for supported opt-out
     *
     * @param adData  the ad data to fill the assets ad
     * @param optoutView the view which hosts the opt-out assets
     * @param mediaParams consists of custom media view and media click
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, @Nullable View optoutView,
                             @Nullable MediaParams mediaParams) {
        // The base render runs first and always hides and empties both containers. The steps below
        // then refill them, so this call must stay ahead of them. It also stores the clickable
        // flag that getClickableViews reads.
        renderAdData(adData, mediaParams != null && mediaParams.clickable);

        if (adChoiceContainerView != null) {
            if (optoutView != null) {
                adChoiceContainerView.setVisibility(View.VISIBLE);
                adChoiceContainerView.removeAllViews();
                adChoiceContainerView.addView(optoutView);
                // A custom opt-out view replaces the icon, so the icon the base render may have
                // just shown is hidden again.
                if (adChoiceIconView != null) {
                    adChoiceIconView.setVisibility(View.GONE);
                }
            } else { // hide container
                adChoiceContainerView.setVisibility(View.GONE);
                adChoiceContainerView.removeAllViews();
            }
        }

        if (mediaContainerView != null) {
            if (mediaParams != null) {
                mediaContainerView.setVisibility(View.VISIBLE);
                // The container is emptied before adding, so only the new media remains. This also
                // lets the same media view be added again on a later render without addView
                // complaining that it already has a parent.
                mediaContainerView.removeAllViews();
                mediaContainerView.addView(mediaParams.view);

                // Media and cover image are never both visible. The cover drawable is released as
                // well as hidden.
                if (coverImageView != null) { // hide cover image if media is available
                    coverImageView.setImageDrawable(null);
                    coverImageView.setVisibility(View.GONE);
                }
            } else { // hide media
                mediaContainerView.setVisibility(View.GONE);
                mediaContainerView.removeAllViews();
                // The cover image is rendered again here because media is absent. This mirrors
                // what the base render already did.
                NativeAdView.renderImageView(coverImageView, adData.image);
            }
        } else if (mediaParams != null) {
            // This is only logged. The render still completes without the media.
            Logger.error(
                    "Media for native ad loaded, but layout has no media container to show it!");
        }
    }

    /**
     * Render assets for the given ad data
     *
     * @param adData      the ad data to fill assets ad
     * @param clickable a flag for media (image/video) being clickable, false by default
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, boolean clickable) {
        mediaClickable = clickable;
        // Styling runs before the ad values are written. So the ad's own texts overwrite styled
        // default texts, a styled attribution or call-to-action default takes precedence over the
        // built-in defaults below, and the fixed call-to-action limits set further down replace
        // any styled max ems.
        if (attributes != null) {
            attributes.apply(this);
        }

        renderImageView(iconView, adData.icon);
        renderImageView(coverImageView, adData.image);

        // Body text over 100 characters is cut to 100 plus an ellipsis, e.g. 150 characters become
        // 101.
        if (!TextUtils.isEmpty(adData.text)) {
            String adText;
            if (adData.text.length() > 100) {
                adText = adData.text.substring(0, 100) + '\u2026';
            } else {
                adText = adData.text;
            }
            NativeAdView.renderTextView(textView, adText);
        } else {
            NativeAdView.renderTextView(textView, null);
        }
        renderTextView(titleView, adData.title);

        renderRatingBarView(starRatingView, adData.starRating);
        // Both branches set the listener as well as the image, so a reused view never keeps the
        // previous ad's opt-out link.
        if (adChoiceIconView != null) {
            if (adData.adChoice != null) {
                adChoiceIconView.setImageDrawable(adData.adChoice.icon.drawable);
                adChoiceIconView.setOnClickListener(new OpenUrlClickListener(adData.adChoice.clickUrl));
                adChoiceIconView.setVisibility(VISIBLE);
            } else {
                adChoiceIconView.setImageDrawable(null);
                adChoiceIconView.setOnClickListener(null);
                adChoiceIconView.setVisibility(GONE);
            }
        }

        // Both containers are always hidden and emptied here. Only the overload that takes an
        // opt-out view and media params fills them again.
        if (adChoiceContainerView != null) {
            adChoiceContainerView.setVisibility(View.GONE);
            adChoiceContainerView.removeAllViews();
        }
        if (mediaContainerView != null) {
            mediaContainerView.setVisibility(View.GONE);
            mediaContainerView.removeAllViews();
        }

        if (callToActionView != null) {
            if (!TextUtils.isEmpty(adData.callToAction)) {
                String callToActionText;
                // A call to action over 25 characters is cut to 25 plus an ellipsis, e.g. 40
                // characters become 26.
                if (adData.callToAction.length() > 25) {
                    callToActionText = adData.callToAction.substring(0, 25) + '\u2026';
                } else{
                    callToActionText = adData.callToAction;
                }
                callToActionView.setText(callToActionText);
            } else if (TextUtils.isEmpty(callToActionView.getText())) { // use default text
                callToActionView.setText(R.string.avo_nativead_default_call_to_action_text);
            }
            // These limits are applied on every render, after styling, so they always end as one
            // ellipsized line of at most 25 ems.
            callToActionView.setEllipsize(TextUtils.TruncateAt.END);
            callToActionView.setMaxLines(1);
            callToActionView.setMaxEms(25);
        }

        if (adAttributionView != null) {
            // The built-in label is used only when neither the layout nor the styled default has
            // put text into the view.
            if (TextUtils.isEmpty(adAttributionView.getText())) {
                adAttributionView.setText(R.string.avo_nativead_default_ad_attribution_text);
            }

            adAttributionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Set the view which represents the ad attribution, e.g. 'Ad'. This view is part of the
     * required ad presentation.
     *
     * @param resId the id of the view which represents the ad attribution
     */
    public void setAdAttributionView(@IdRes int resId) {
        // The id is looked up in this view's own subtree, so call this after the layout is
        // inflated into it. A missing id stores null, and that asset is then skipped at render. A
        // view of another type throws ClassCastException.
        this.adAttributionView = (TextView) findViewById(resId);
    }

    /**
     * Set the view in which ad's opt-out view will be embedded
     *
     * @param container the container which will hold opt-out view
     */
    public void setAdChoiceContainerView(@IdRes int container) {
        adChoiceContainerView = (ViewGroup) findViewById(container);
    }

    /**
     * Set the view which represents the ad attribution, e.g. 'Ad'. This view is part of the
     * required ad presentation.
     *
     * @param adAttributionView the view which represents the ad attribution
     */
    public void setAdAttributionView(@Nullable TextView adAttributionView) {
        this.adAttributionView = adAttributionView;
    }

    /**
     * Set the view in which ad's opt-out view will be embedded
     *
     * @param adChoiceContainerView the container which will hold opt-out view
     */
    public void setAdChoiceContainerView(@Nullable ViewGroup adChoiceContainerView) {
        this.adChoiceContainerView = adChoiceContainerView;
    }

    /**
     * Set the view which represents the opt-out button, e.g. 'Privacy Info'.  This view is part
     * of the required ad presentation.
     * <p>
     * If you present opt-out information (icon/text) explicitly inside the opt-out container,
     * you don't have to provide this view
     *
     * @param adChoiceIcon the id of the view which represents the opt-out info
     */
    public void setAdChoiceIconView(@IdRes int adChoiceIcon) {
        this.adChoiceIconView = (ImageView) findViewById(adChoiceIcon);
    }

    /**
     * Set the view which represents the opt-out button, e.g. 'Privacy Info'.  This view is part
     * of the required ad presentation.
     * <p>
     * If you present opt-out information (icon/text) explicitly inside the opt-out container,
     * you don't have to provide this view
     *
     * @param adChoiceIconView the view which represents the opt-out info
     */
    public void setAdChoiceIconView(@Nullable ImageView adChoiceIconView) {
        this.adChoiceIconView = adChoiceIconView;
    }

    /**
     * Set the properties used for the view appearance
     *
     * @param attributes The attributes to be used
     */
    public void setAttributes(@Nullable Attributes attributes) {
        // A null argument is ignored. The first non-null instance is kept as it is, so later
        // changes made to that object also affect this view. After that, each call merges only the
        // non-null fields of the argument into the current attributes.
        if (attributes != null) {
            if (this.attributes == null) {
                this.attributes = attributes;
            } else {
                // This merges into the existing attributes; it does not replace them.
                this.attributes.setAttributes(attributes);
            }
        }
    }

    /**
     * Set the id of the view which represents the call to action assets.
     *
     * @param resId the id of the view which represents the call to action assets.
     */
    public void setCallToActionView(@IdRes int resId) {
        this.callToActionView = (TextView) findViewById(resId);
    }

    /**
     * Set the view which represents the call to action assets.
     *
     * @param callToActionView the view which represents the call to action assets.
     */
    public void setCallToActionView(@Nullable TextView callToActionView) {
        this.callToActionView = callToActionView;
    }

    /**
     * Set the id of the view that displays the ad cover image.
     *
     * @param resId the id of the view that displays the ad cover image
     */
    public void setCoverImageView(@IdRes int resId) {
        this.coverImageView = (ImageView) findViewById(resId);
    }

    /**
     * Set the view that displays the cover image assets.
     *
     * @param coverImageView the view that displays the cover image assets.
     */
    public void setCoverImageView(@Nullable ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }

    /**
     * Set the id of the view that displays an ad icon.
     *
     * @param resId the id of the view that displays an ad icon
     */
    public void setIconView(@IdRes int resId) {
        this.iconView = (ImageView) findViewById(resId);
    }

    /**
     * Set the view that displays the ad icon.
     *
     * @param iconView the view that displays the ad icon.
     */
    public void setIconView(@Nullable ImageView iconView) {
        this.iconView = iconView;
    }

    /**
     * Set the container which will host native ad's media content (video)
     *
     * @param container container which will host native ad's media content (video)
     */
    public void setMediaContainerView(@IdRes int container) {
        mediaContainerView = (ViewGroup) findViewById(container);
    }

    /**
     * Set the container which will host native ad's media content (video)
     *
     * @param container container which will host native ad's media content (video)
     */
    public void setMediaContainerView(@Nullable ViewGroup container) {
        mediaContainerView = container;
    }

    /**
     * Set the id of the view that displays the ad star rating.
     *
     * @param resId the id of the view that displays the ad star rating.
     */
    public void setStarRatingView(@IdRes int resId) {
        this.starRatingView = (RatingBar) findViewById(resId);
    }

    /**
     * Set the view that displays the ad star rating.
     *
     * @param starRatingView the view that displays the ad star rating
     */
    public void setStarRatingView(@Nullable RatingBar starRatingView) {
        this.starRatingView = starRatingView;
    }

    /**
     * Set the id of the view that displays the body text of the advertisement.
     *
     * @param resId the id of the view that displays the body text of the advertisement.
     */
    public void setTextView(@IdRes int resId) {
        this.textView = (TextView) findViewById(resId);
    }

    /**
     * Set the view that displays the body text of the advertisement.
     *
     * @param textView the view that displays the body text of the advertisement.
     */
    public void setTextView(@Nullable TextView textView) {
        this.textView = textView;
    }

    /**
     * Set the id of the view that displays the ad's title text.
     *
     * @param resId the id of the view that displays the ad's title text.
     */
    public void setTitleView(@IdRes int resId) {
        this.titleView = (TextView) findViewById(resId);
    }

    /**
     * Set the view that displays the ad's title text.
     *
     * @param titleView the view that displays the ad's title text.
     */
    public void setTitleView(@Nullable TextView titleView) {
        this.titleView = titleView;
    }

    @NonNull
    @Override
    public String toString() {
        // Identifies the view by adId alone, which is printed as "null" when unset.
        return "adId: " + adId;
    }

    /**
     * Creates the ad view for a parent that may be null. The result must not be null.
     */
    public interface Builder {
        @NonNull
        NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent);
    }

    /**
     * Customization options for native ad view appearance
     */
    public static class Attributes {

        @Nullable
        @VisibleForTesting
        AdAttribution adAttribution;
        @Nullable
        @VisibleForTesting
        StarRating starRating;
        @Nullable
        @VisibleForTesting
        CoverImage coverImage;
        @Nullable
        @VisibleForTesting
        Icon icon;
        @Nullable
        @VisibleForTesting
        Description description;
        @Nullable
        @VisibleForTesting
        Title title;
        @Nullable
        @VisibleForTesting
        CallToAction callToAction;

        /**
         * Create an instance of attributes with the native ad styles read from XML.
         *
         * @param context used to load the XML attributes
         * @param attrs   The AttributeSet's XML attributes
         */
        public Attributes(@NonNull Context context, @Nullable AttributeSet attrs) {
            // Every element reads from this one typed array. It is recycled in finally only after
            // all of them have read their values, and it must not be read after recycling. If an
            // element constructor throws, the array is still recycled.
            SafeTypedArray a  = new SafeTypedArray(context.obtainStyledAttributes(attrs,
                    R.styleable.NativeAdView));
            try {
                starRating = new StarRating(a);
                icon = new Icon(a);
                coverImage = new CoverImage(a);
                adAttribution = new AdAttribution(a);
                title = new Title(a);
                description = new Description(a);
                callToAction = new CallToAction(a);
            } finally {
                a.recycle();
            }
        }

        /**
         * Every element starts null, so apply changes nothing until the setters create elements.
         */
        public Attributes() {
        }

        /**
         * Each element is applied only when both the view and its styling exist. Elements with no
         * styling leave their view untouched.
         */
        public void apply(@NonNull NativeAdView view) {
            if (view.getStarRatingView() != null && starRating != null) {
                starRating.apply(view.getStarRatingView());
            }

            if (view.getAdAttributionView() != null && adAttribution != null) {
                adAttribution.apply(view.getAdAttributionView());
            }

            if (view.getTitleView() != null && title != null) {
                title.apply(view.getTitleView());
            }

            if (view.getIconView() != null && icon != null) {
                icon.apply(view.getIconView());
            }

            if (view.getCoverImageView() != null && coverImage != null) {
                coverImage.apply(view.getCoverImageView());
            }

            if (view.getTextView() != null && description != null) {
                description.apply(view.getTextView());
            }

            if (view.getCallToActionView() != null && callToAction != null) {
                callToAction.apply(view.getCallToActionView());
            }
        }

        /**
         * Apply attribute customization on ad attribution view
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setAdAttribution(@NonNull Setter<AdAttribution> setter) {
            // The element is created on first use, so the setter always receives an instance to
            // modify. The setter's return value is ignored.
            if (adAttribution == null) {
                adAttribution = new AdAttribution();
            }
            setter.set(adAttribution);
            return this;
        }

        /**
         * Merge rule: each element of the update that is non-null is copied into this one,
         * creating the element here if it is missing. Inside each element only non-null fields
         * overwrite, so merging never clears a value.
         */
        public void setAttributes(@NonNull Attributes attributes) {
            if (attributes.icon != null) { // apply icon update
                if (this.icon == null) {
                    this.icon = new Icon();
                }
                this.icon.setFields(attributes.icon);
            }
            if (attributes.coverImage != null) { // apply cover image update
                if (this.coverImage == null) {
                    this.coverImage = new CoverImage();
                }
                this.coverImage.setFields(attributes.coverImage);
            }
            if (attributes.starRating != null) { // apply star rating update
                if (this.starRating == null) {
                    this.starRating = new StarRating();
                }
                this.starRating.setFields(attributes.starRating);
            }
            if (attributes.adAttribution != null) { // apply ad attribution update
                if (this.adAttribution == null) {
                    this.adAttribution = new AdAttribution();
                }
                this.adAttribution.setFields(attributes.adAttribution);
            }
            if (attributes.title != null) { // apply title update
                if (this.title == null) {
                    this.title = new Title();
                }
                this.title.setFields(attributes.title);
            }
            if (attributes.description != null) { // apply description update
                if (this.description == null) {
                    this.description = new Description();
                }
                this.description.setFields(attributes.description);
            }
            if (attributes.callToAction != null) { // apply call to action update
                if (this.callToAction == null) {
                    this.callToAction = new CallToAction();
                }
                this.callToAction.setFields(attributes.callToAction);
            }

        }

        /**
         * Apply attribute customization on call to action view
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setCallToAction(@NonNull Setter<CallToAction> setter) {
            if (callToAction == null) {
                callToAction = new CallToAction();
            }
            setter.set(callToAction);
            return this;
        }

        /**
         * Apply attribute customization on cover image view
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setCoverImage(@NonNull Setter<CoverImage> setter) {
            if (coverImage == null) {
                coverImage = new CoverImage();
            }
            setter.set(coverImage);
            return this;
        }

        /**
         * Apply attribute customization on native ad description view
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setDescription(@NonNull Setter<Description> setter) {
            if (description == null) {
                description = new Description();
            }
            setter.set(description);
            return this;
        }

        /**
         * Apply attribute customization on native ad icon view
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setIcon(@NonNull Setter<Icon> setter) {
            if (icon == null) {
                icon = new Icon();
            }
            setter.set(icon);
            return this;
        }

        /**
         * Apply attribute customization on star rating element
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setStarRating(@NonNull Setter<StarRating> setter) {
            if (starRating == null) {
                starRating = new StarRating();
            }
            setter.set(starRating);
            return this;
        }

        /**
         * Apply attribute customization on native ad title view
         *
         * @param setter attribute modifier
         * @return self
         */
        @NonNull
        public Attributes setTitle(@NonNull Setter<Title> setter) {
            if (title == null) {
                title = new Title();
            }
            setter.set(title);
            return this;
        }

        @VisibleForTesting
        static class Margin {

            @VisibleForTesting
            @Nullable
            Integer left;
            @VisibleForTesting
            @Nullable
            Integer right;
            @VisibleForTesting
            @Nullable
            Integer top;
            @VisibleForTesting
            @Nullable
            Integer bottom;

            private Margin() {
            }

            @VisibleForTesting
            Margin(@Nullable Integer left, @Nullable Integer right, @Nullable Integer top,
                   @Nullable Integer bottom) {
                this.left = left;
                this.right = right;
                this.top = top;
                this.bottom = bottom;
            }

            private void apply(@NonNull View view) {
                // Precondition: the view must already have layout params, and they must be margin
                // layout params. Otherwise this throws a NullPointerException or a
                // ClassCastException.
                ViewGroup.MarginLayoutParams params
                        = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (left != null) {
                    // From API 17, left and right are applied as start and end margins, so they
                    // swap in right-to-left layouts. Before that they are fixed left and right
                    // margins.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(left);
                    } else {
                        params.leftMargin = left;
                    }
                }
                if (top != null) {
                    params.topMargin = top;
                }
                if (right != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginEnd(right);
                    } else {
                        params.rightMargin = right;
                    }
                }
                if (bottom != null) {
                    params.bottomMargin = bottom;
                }
                // The params are set again so that the view requests a new layout and the changed
                // margins take effect.
                view.setLayoutParams(params);
            }

            /**
             * Sets all four sides to one value. Passing null unsets them all, so apply then leaves
             * every side untouched.
             */
            private void set(@Nullable Integer margin) {
                left = margin;
                right = margin;
                top = margin;
                bottom = margin;
            }

            public static class Builder {

                @Nullable
                private Integer left;
                @Nullable
                private Integer right;
                @Nullable
                private Integer top;
                @Nullable
                private Integer bottom;

                /**
                 * A side whose styleable index was never given reads as null and is left untouched
                 * by apply. A null array yields a margin with all sides unset.
                 */
                @NonNull
                private Margin build(@Nullable SafeTypedArray a) {
                    if (a == null) {
                        return new Margin();
                    }

                    return new Margin(
                            a.getDimensionPixelSize(left),
                            a.getDimensionPixelSize(right),
                            a.getDimensionPixelSize(top),
                            a.getDimensionPixelSize(bottom)
                    );
                }

                @NonNull
                private Builder setBottom(@Nullable Integer bottom) {
                    this.bottom = bottom;
                    return this;
                }

                @NonNull
                private Builder setLeft(@Nullable Integer left) {
                    this.left = left;
                    return this;
                }

                @NonNull
                private Builder setRight(@Nullable Integer right) {
                    this.right = right;
                    return this;
                }

                @NonNull
                private Builder setTop(@Nullable Integer top) {
                    this.top = top;
                    return this;
                }
            }
        }

        public static class StarRating {

            /**
             * Eight radii, an x and a y radius for each of the four corners, all 5 px.
             */
            private static final float[] ROUNDED_CORNERS =
                    new float[]{5, 5, 5, 5, 5, 5, 5, 5};

            @VisibleForTesting
            @Nullable
            Style style;
            @Nullable
            private Drawable ratingDrawable;

            /**
             * Create an empty instance of rating stars
             */
            public StarRating() {
            }

            /**
             * With a null array or no style attribute, no style is set and apply leaves the rating
             * bar unchanged.
             */
            public StarRating(@Nullable SafeTypedArray a) {
                if (a == null) {
                    return;
                }

                Integer styleId = a.getPositiveInt(R.styleable.NativeAdView_avoStarRatingStyle);
                if (styleId == null) {
                    return;
                }

                // Style 1 is medium and 2 is large. Any other value read, including 0, falls back
                // to small.
                switch (styleId) {
                    case 1:
                        style = Style.MEDIUM;
                        break;
                    case 2:
                        style = Style.LARGE;
                        break;
                    default:
                        style = Style.SMALL;
                        break;
                }
                // With XML styling the drawables are built at once from the typed array's
                // resources.
                ratingDrawable = buildRatingBarDrawables(a.getResources(), style.getIds());
            }

            /**
             * The clip layer reveals its shape from the start edge as the rating bar changes its
             * level. This is what draws partial progress, e.g. 3.5 of 5 stars.
             */
            @Nullable
            private static ClipDrawable buildClipDrawable(@Nullable Drawable drawable) {
                if (drawable == null) {
                    return null;
                }

                return new ClipDrawable(
                        buildShapeDrawable(getBitmap(drawable)),
                        Gravity.START,
                        ClipDrawable.HORIZONTAL
                );
            }

            @NonNull
            private static Drawable buildRatingBarDrawables(@NonNull Resources resources,
                                                            @DrawableRes int[] resourceIds) {
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                        buildShapeDrawable(resources.getDrawable(resourceIds[0])), // secondary progress
                        buildClipDrawable(resources.getDrawable(resourceIds[1])), // background
                        buildClipDrawable(resources.getDrawable(resourceIds[2]))  // progress
                });
                // RatingBar finds its layers by these ids, so the ids must stay in step with the
                // order of the layer array above. The array is built from Style.getIds in the
                // order empty, half fill, fill.
                layerDrawable.setId(0, android.R.id.secondaryProgress);
                layerDrawable.setId(1, android.R.id.background);
                layerDrawable.setId(2, android.R.id.progress);
                return layerDrawable;
            }

            @NonNull
            private static ShapeDrawable buildShapeDrawable(@NonNull Bitmap bitmap) {
                // The shader repeats the star bitmap horizontally and clamps it vertically. One
                // star image therefore tiles into as many stars as the bar is wide.
                ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(ROUNDED_CORNERS,
                        null, null));
                drawable.getPaint().setShader(
                        new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
                return drawable;
            }

            @Nullable
            private static ShapeDrawable buildShapeDrawable(@Nullable Drawable drawable) {
                if (drawable == null) {
                    return null;
                }

                ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(ROUNDED_CORNERS,
                        null, null));
                shapeDrawable.getPaint().setShader(
                        new BitmapShader(getBitmap(drawable), Shader.TileMode.REPEAT,
                                Shader.TileMode.CLAMP));
                return shapeDrawable;
            }

            @NonNull
            private static Bitmap getBitmap(@NonNull Drawable drawable) {
                // A bitmap drawable is reused as is. Any other drawable is rendered once into a
                // new bitmap at its intrinsic size.
                if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }

                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                // Bitmap.createBitmap throws for a width or height of 0 or less, and drawables
                // without an intrinsic size report -1. Such sizes are raised to 1 px, giving a 1x1
                // bitmap.
                Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }

            public void apply(@NonNull RatingBar ratingBar) {
                if (style != null) {
                    // Drawables are built lazily when the style came from setStarRatingStyle
                    // rather than from XML, and then reused on later applies.
                    if (ratingDrawable == null) {
                        ratingDrawable = buildRatingBarDrawables(ratingBar.getResources(),
                                style.getIds());
                    }

                    ViewGroup.LayoutParams params = ratingBar.getLayoutParams();

                    int pixelSize = style.getPixelSize(ratingBar.getContext());
                    // The bar is sized to exactly fit its stars, e.g. 5 stars at 16 px give a bar
                    // 80 px wide and 16 px high. The star count is read from the bar at apply
                    // time, before the ad sets numStars.
                    params.width = ratingBar.getNumStars() * pixelSize;
                    params.height = pixelSize;

                    ratingBar.setLayoutParams(params);
                    ratingBar.setProgressDrawable(ratingDrawable);
                }
            }

            /**
             * Only a non-null style or drawable overwrites the current one. An update that changes
             * the style but carries no drawable keeps the old drawable.
             */
            public void setFields(@Nullable StarRating update) {
                if (update == null) {
                    return;
                }

                if (update.style != null) {
                    this.style = update.style;
                }
                if (update.ratingDrawable != null) {
                    this.ratingDrawable = update.ratingDrawable;
                }
            }

            public enum Style {
                SMALL(
                        R.dimen.avo_nativead_rating_star_small,
                        R.drawable.avo_nativead_star_empty_10dp,
                        R.drawable.avo_nativead_star_half_fill_10dp,
                        R.drawable.avo_nativead_star_fill_10dp
                ),
                MEDIUM(
                        R.dimen.avo_nativead_rating_star_medium,
                        R.drawable.avo_nativead_star_empty_16dp,
                        R.drawable.avo_nativead_star_half_fill_16dp,
                        R.drawable.avo_nativead_star_fill_16dp
                ),
                LARGE(
                        R.dimen.avo_nativead_rating_star_large,
                        R.drawable.avo_nativead_star_empty_22dp,
                        R.drawable.avo_nativead_star_half_fill_22dp,
                        R.drawable.avo_nativead_star_fill_22dp
                );

                @DimenRes
                private final int dimenId;
                @NonNull
                private final int[] ids;

                /**
                 * ids must hold exactly three drawables, in the order empty, half fill, fill,
                 * because buildRatingBarDrawables reads indexes 0 to 2.
                 */
                Style(@DimenRes int dimenId, @NonNull int... ids) {
                    this.dimenId = dimenId;
                    this.ids = ids;
                }

                @NonNull
                public int[] getIds() {
                    return ids;
                }

                public int getPixelSize(@NonNull Context context) {
                    return context.getResources().getDimensionPixelSize(dimenId);
                }
            }

            public StarRating setStarRatingStyle(@NonNull Style style) {
                this.style = style;
                return this;
            }
        }

        public static class CoverImage extends Image {

            @Nullable
            private Integer backgroundColor;
            @Nullable
            private Integer backgroundResource;
            @Nullable
            private Integer position;

            /**
             * Create an empty instance of cover image element
             */
            public CoverImage() {
            }

            /**
             * From XML the cover image may take margins on all four sides, plus a background
             * color, a background resource and an alignment mask.
             */
            public CoverImage(@Nullable SafeTypedArray a) {
                super(
                        new Margin.Builder()
                                .setLeft(R.styleable.NativeAdView_avoCoverImageMarginLeft)
                                .setRight(R.styleable.NativeAdView_avoCoverImageMarginRight)
                                .setTop(R.styleable.NativeAdView_avoCoverImageMarginTop)
                                .setBottom(R.styleable.NativeAdView_avoCoverImageMarginBottom)
                                .build(a)
                );

                if (a == null) {
                    return;
                }

                backgroundColor = a.getColor(
                        R.styleable.NativeAdView_avoCoverImageBackgroundColor);
                backgroundResource = a.getResourceId(
                        R.styleable.NativeAdView_avoCoverImageBackgroundResource);
                position = a.getPositiveInt(R.styleable.NativeAdView_avoCoverImageAlignment);
            }

            /**
             * Only RelativeLayout and LinearLayout params are changed.
             */
            private static void setGravity(@NonNull ViewGroup.LayoutParams params,
                                           int alignment) {
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).addRule(toRelativeRule(alignment), -1);
                }
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).gravity = alignment;
                }
            }

            private static int toRelativeRule(int gravity) {
                switch (gravity) {
                    case Gravity.TOP:
                        return RelativeLayout.ALIGN_PARENT_TOP;
                    case Gravity.BOTTOM:
                        return RelativeLayout.ALIGN_PARENT_BOTTOM;
                    case Gravity.START:
                        return RelativeLayout.ALIGN_PARENT_START;
                    case Gravity.END:
                        return RelativeLayout.ALIGN_PARENT_END;
                    case Gravity.CENTER_VERTICAL:
                        return RelativeLayout.CENTER_VERTICAL;
                    case Gravity.CENTER_HORIZONTAL:
                        return RelativeLayout.CENTER_HORIZONTAL;
                    default:
                        return RelativeLayout.CENTER_IN_PARENT;
                }
            }

            @NonNull
            protected CoverImage asCoverImage() {
                return this;
            }

            @Override
            protected void apply(@NonNull ImageView imageView) {
                super.apply(imageView);

                if (position != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Position is a bit mask, e.g. 0x5 means top and start. For LinearLayout
                    // params each matching flag assigns gravity instead of combining with it, so
                    // with 0x5 the result is START. Layout params of any other type are left
                    // alone.
                    if ((position & 0x1) > 0) {
                        setGravity(params, Gravity.TOP);
                    }
                    if ((position & 0x2) > 0) {
                        setGravity(params, Gravity.BOTTOM);
                    }
                    if ((position & 0x4) > 0) {
                        setGravity(params, Gravity.START);
                    }
                    if ((position & 0x8) > 0) {
                        setGravity(params, Gravity.END);
                    }
                    if ((position & 0x10) > 0) {
                        setGravity(params, Gravity.CENTER);
                    }
                    if ((position & 0x20) > 0) {
                        setGravity(params, Gravity.CENTER_VERTICAL);
                    }
                    if ((position & 0x40) > 0) {
                        setGravity(params, Gravity.CENTER_HORIZONTAL);
                    }
                    imageView.setLayoutParams(params);
                }

                // If both a color and a resource are set, the resource is applied last and
                // replaces the color.
                if (backgroundColor != null) {
                    imageView.setBackgroundColor(backgroundColor);
                }
                if (backgroundResource != null) {
                    imageView.setBackgroundResource(backgroundResource);
                }
            }

            @Override
            @NonNull
            protected Image self() {
                return asCoverImage();
            }

            /**
             * Cover image background color
             *
             * @param backgroundColor cover image background color
             * @return self
             */
            @NonNull
            public CoverImage setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            /**
             * Cover image background drawable
             *
             * @param resId cover image background drawable res id
             * @return self
             */
            @NonNull
            public CoverImage setBackgroundResource(int resId) {
                backgroundResource = resId;
                return this;
            }

            public void setFields(@Nullable CoverImage update) {
                if (update == null) {
                    return;
                }

                if (update.backgroundColor != null) {
                    this.backgroundColor = update.backgroundColor;
                }
                if (update.backgroundResource != null) {
                    this.backgroundResource = update.backgroundResource;
                }
                if (update.position != null) {
                    this.position = update.position;
                }
            }

            @Override
            public void setFields(@Nullable Image update) {
                // Callers must pass a CoverImage. Any other Image subtype throws
                // ClassCastException.
                setFields((CoverImage) update);
            }

            /**
             * Cover image position as a combination of flags: 0x1 top, 0x2 bottom, 0x4 start, 0x8 end,
             * 0x10 center, 0x20 center vertical, 0x40 center horizontal
             *
             * @param position position
             * @return self
             */
            @NonNull
            public CoverImage setPosition(int position) {
                this.position = position;
                return this;
            }
        }

        public static class Icon extends Image {

            @Nullable
            protected Integer width;
            @Nullable
            protected Integer height;

            /**
             * Create an empty instance of icon image element
             */
            public Icon() {
            }

            /**
             * From XML the icon takes only left and right margins; top and bottom can only be set
             * through the setters.
             */
            public Icon(@Nullable SafeTypedArray a) {
                super(
                        new Margin.Builder()
                                .setLeft(R.styleable.NativeAdView_avoIconMarginLeft)
                                .setRight(R.styleable.NativeAdView_avoIconMarginRight)
                                .build(a)
                );

                if (a == null) {
                    return;
                }

                // Width and height are in pixels and stay null when absent. When only one is set,
                // the other keeps its layout value.
                width = a.getDimensionPixelSize(R.styleable.NativeAdView_avoIconWidth);
                height = a.getDimensionPixelSize(R.styleable.NativeAdView_avoIconHeight);
            }

            @NonNull
            protected Icon asIcon() {
                return this;
            }

            @Override
            protected void apply(@NonNull ImageView imageView) {
                super.apply(imageView);

                // Layout params are touched only when a size is set. The view must already have
                // layout params.
                if (width != null || height != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    if (width != null) {
                        params.width = width;
                    }
                    if (height != null) {
                        params.height = height;
                    }

                    imageView.setLayoutParams(params);
                }
            }

            @Override
            @NonNull
            protected Image self() {
                return asIcon();
            }

            public void setFields(@Nullable Icon update) {
                if (update == null) {
                    return;
                }

                if (update.width != null) {
                    this.width = update.width;
                }
                if (update.height != null) {
                    this.height = update.height;
                }
            }

            @Override
            public void setFields(@Nullable Image update) {
                // Callers must pass an Icon. Any other Image subtype throws ClassCastException.
                setFields((Icon) update);
            }

            @NonNull
            public Icon setHeight(@Nullable Integer height) {
                this.height = height;
                return this;
            }

            @NonNull
            public Icon setWidth(@Nullable Integer width) {
                this.width = width;
                return this;
            }
        }

        public static class Description extends SizedText {

            /**
             * From XML only the left and right margins are read. The margin object is never null,
             * so setFields can read its sides directly.
             */
            @NonNull
            private final Margin margin;

            /**
             * Create an empty instance of native ad description element
             */
            public Description() {
                margin = new Margin();
            }

            public Description(@Nullable SafeTypedArray attributes) {
                super(attributes,
                        new SizedText.Indexes()
                                .setTypefaceIndex(R.styleable.NativeAdView_avoDescriptionTypeface)
                                .setTextSizeIndex(R.styleable.NativeAdView_avoDescriptionTextSize)
                                .setTextColorIndex(R.styleable.NativeAdView_avoDescriptionTextColor)
                                .setMaxLengthEmsIndex(R.styleable.NativeAdView_avoDescriptionMaxLengthEms)
                );
                margin = new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_avoDescriptionMarginLeft)
                        .setRight(R.styleable.NativeAdView_avoDescriptionMarginRight)
                        .build(attributes);
            }

            @NonNull
            Description asDescription() {
                return this;
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                margin.apply(textView);
            }

            @Override
            @NonNull
            Text self() {
                return asDescription();
            }

            /**
             * Only non-null fields of the update overwrite. Margin sides are merged one by one, so
             * an update can change a single side.
             */
            public void setFields(@Nullable Description update) {
                if (update == null) {
                    return;
                }

                if (update.textColor != null) {
                    this.textColor = update.textColor;
                }
                if (update.typeface != null) {
                    this.typeface = update.typeface;
                }
                if (update.textSize != null) {
                    this.textSize = update.textSize;
                }
                if (update.margin.bottom != null) {
                    this.margin.bottom = update.margin.bottom;
                }
                if (update.margin.top != null) {
                    this.margin.top = update.margin.top;
                }
                if (update.margin.right != null) {
                    this.margin.right = update.margin.right;
                }
                if (update.margin.left != null) {
                    this.margin.left = update.margin.left;
                }
            }

            @Override
            public void setFields(@Nullable Text update) {
                // Callers must pass a Description. Any other Text subtype throws
                // ClassCastException.
                setFields((Description) update);
            }

            @NonNull
            public Description setMarginLeft(int margin) {
                this.margin.left = margin;
                return this;
            }

            @NonNull
            public Description setMarginRight(int margin) {
                this.margin.right = margin;
                return this;
            }
        }

        public static class Title extends SizedText {

            /**
             * Create an empty instance of native ad title element
             */
            public Title() {
            }

            public Title(@Nullable SafeTypedArray attributes) {
                super(attributes,
                        new SizedText.Indexes()
                                .setTypefaceIndex(R.styleable.NativeAdView_avoTitleTypeface)
                                .setTextSizeIndex(R.styleable.NativeAdView_avoTitleTextSize)
                                .setTextColorIndex(R.styleable.NativeAdView_avoTitleTextColor)
                                .setMaxLengthEmsIndex(R.styleable.NativeAdView_avoTitleMaxLengthEms)
                );
            }

            @NonNull
            Title asTitle() {
                return this;
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
            }

            @Override
            @NonNull
            Text self() {
                return asTitle();
            }

            @Override
            public void setFields(@Nullable Text update) {
                // Callers must pass a Title. Any other Text subtype throws ClassCastException.
                setFields((Title) update);
            }

            public void setFields(@Nullable Title update) {
                if (update == null) {
                    return;
                }

                if (update.textColor != null) {
                    this.textColor = update.textColor;
                }
                if (update.typeface != null) {
                    this.typeface = update.typeface;
                }
                if (update.textSize != null) {
                    this.textSize = update.textSize;
                }
            }
        }

        public static class AdAttribution extends Text {

            @StringRes
            @Nullable
            private Integer defaultTextResId;

            @Nullable
            private CharSequence defaultText;

            /**
             * Create an empty instance of attribution element
             */
            public AdAttribution() {
            }

            public AdAttribution(@Nullable SafeTypedArray a) {
                super(a,
                        new Text.Indexes()
                                .setTypefaceIndex(R.styleable.NativeAdView_avoAdAttributionTypeface)
                                .setTextSizeIndex(R.styleable.NativeAdView_avoAdAttributionTextSize)
                                .setTextColorIndex(R.styleable.NativeAdView_avoAdAttributionTextColor)
                );

                if (a == null) {
                    return;
                }

                defaultText = a.getText(R.styleable.NativeAdView_avoAdAttributionDefaultText);
            }

            @NonNull
            AdAttribution asAdAttribution() {
                return this;
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);

                // A default resource id takes precedence over default text. Neither replaces text
                // that is already in the view.
                if (TextUtils.isEmpty(textView.getText())) {
                    if (defaultTextResId != null) {
                        textView.setText(defaultTextResId);
                    } else if (defaultText != null) {
                        textView.setText(defaultText);
                    }
                }
            }

            @Override
            @NonNull
            Text self() {
                return asAdAttribution();
            }

            @Override
            public void setFields(@Nullable Text update) {
                // Callers must pass an AdAttribution. Any other Text subtype throws
                // ClassCastException.
                setFields((AdAttribution) update);
            }

            /**
             * Only non-null fields of the update overwrite. A default given as text and one given
             * as a resource are kept side by side, and the resource wins in apply.
             */
            public void setFields(@Nullable AdAttribution update) {
                if (update == null) {
                    return;
                }

                if (update.textColor != null) {
                    this.textColor = update.textColor;
                }
                if (update.typeface != null) {
                    this.typeface = update.typeface;
                }
                if (update.textSize != null) {
                    this.textSize = update.textSize;
                }
                if (update.defaultText != null) {
                    this.defaultText = update.defaultText;
                }
                if (update.defaultTextResId != null) {
                    this.defaultTextResId = update.defaultTextResId;
                }
            }

            /**
             * The value will be applied if the ad attribution text view is empty
             *
             * @param resId text res id, will be applied if ad attribution text view is empty
             * @return self
             */
            @NonNull
            public AdAttribution setDefaultText(@StringRes int resId) {
                defaultTextResId = resId;
                return this;
            }

            /**
             * The value will be applied if the ad attribution text view is empty
             *
             * @param text text, will be applied if ad attribution text view is empty
             * @return self
             */
            @NonNull
            public AdAttribution setDefaultText(@NonNull CharSequence text) {
                defaultText = text;
                return this;
            }
        }

        public static class CallToAction extends SizedText {

            @Nullable
            private Integer backgroundResource;
            @Nullable
            private Integer backgroundColor;
            @Nullable
            private CharSequence defaultText;
            @StringRes
            @Nullable
            private Integer defaultTextResId;
            @NonNull
            private final Margin margin;

            /**
             * Create an empty instance of call to action element
             */
            public CallToAction() {
                margin = new Margin();
            }

            /**
             * From XML the call to action takes text styling, a max width in ems, four margins, a
             * background color, a background resource and default text.
             */
            public CallToAction(@Nullable SafeTypedArray a) {
                super(a,
                        new SizedText.Indexes()
                                .setTypefaceIndex(R.styleable.NativeAdView_avoCallToActionTypeface)
                                .setTextSizeIndex(R.styleable.NativeAdView_avoCallToActionTextSize)
                                .setTextColorIndex(R.styleable.NativeAdView_avoCallToActionTextColor)
                                .setMaxLengthEmsIndex(R.styleable.NativeAdView_avoCallToActionMaxLengthEms)
                );
                margin = new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_avoCallToActionMarginLeft)
                        .setRight(R.styleable.NativeAdView_avoCallToActionMarginRight)
                        .setTop(R.styleable.NativeAdView_avoCallToActionMarginTop)
                        .setBottom(R.styleable.NativeAdView_avoCallToActionMarginBottom)
                        .build(a);

                if (a == null) {
                    return;
                }

                backgroundColor = a.getColor(R.styleable.NativeAdView_avoCallToActionBackgroundColor);
                backgroundResource = a.getResourceId(R.styleable.NativeAdView_avoCallToActionBackgroundResource);
                defaultText = a.getText(R.styleable.NativeAdView_avoCallToActionDefaultText);
            }

            @NonNull
            CallToAction asCallToAction() {
                return this;
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                margin.apply(textView);

                // If both a color and a resource are set, the resource is applied last and
                // replaces the color.
                if (backgroundColor != null) {
                    textView.setBackgroundColor(backgroundColor);
                }
                if (backgroundResource != null) {
                    textView.setBackgroundResource(backgroundResource);
                }

                // A default resource id takes precedence over default text. Neither replaces text
                // that is already in the view, such as the ad's own call to action.
                if (TextUtils.isEmpty(textView.getText())) {
                    if (defaultTextResId != null) {
                        textView.setText(defaultTextResId);
                    } else if (defaultText != null) {
                        textView.setText(defaultText);
                    }
                }
            }

            @Override
            @NonNull
            Text self() {
                return asCallToAction();
            }

            /**
             * Call to action background color. The call to action element is in TextView, so we are using
             * textView.setBackgroundColor(backgroundColor) for background color setting.
             *
             * @param backgroundColor callToAction background color
             * @return self
             */
            @NonNull
            public CallToAction setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            /**
             * Call to action background drawable resource.
             *
             * @param resId call to action drawable res id
             * @return self
             */
            @NonNull
            public CallToAction setBackgroundResource(int resId) {
                backgroundResource = resId;
                return this;
            }

            /**
             * Call to action element text will be updated with given value if empty
             *
             * @param resId text res id, will be applied if text is empty
             * @return self
             */
            @NonNull
            public CallToAction setDefaultText(@StringRes int resId) {
                defaultTextResId = resId;
                return this;
            }

            /**
             * Call to action element text will be updated with given value if empty
             *
             * @param text text, will be applied if text is empty
             * @return self
             */
            @NonNull
            public CallToAction setDefaultText(@NonNull CharSequence text) {
                defaultText = text;
                return this;
            }

            @Override
            public void setFields(@Nullable Text update) {
                // Callers must pass a CallToAction. Any other Text subtype throws
                // ClassCastException.
                setFields((CallToAction) update);
            }

            public void setFields(@Nullable CallToAction update) {
                if (update == null) {
                    return;
                }

                if (update.textColor != null) {
                    this.textColor = update.textColor;
                }
                if (update.typeface != null) {
                    this.typeface = update.typeface;
                }
                if (update.textSize != null) {
                    this.textSize = update.textSize;
                }
                if (update.defaultText != null) {
                    this.defaultText = update.defaultText;
                }
                if (update.defaultTextResId != null) {
                    this.defaultTextResId = update.defaultTextResId;
                }
                if (update.backgroundColor != null) {
                    this.backgroundColor = update.backgroundColor;
                }
                if (update.backgroundResource != null) {
                    this.backgroundResource = update.backgroundResource;
                }
                if (update.margin.bottom != null) {
                    this.margin.bottom = update.margin.bottom;
                }
                if (update.margin.top != null) {
                    this.margin.top = update.margin.top;
                }
                if (update.margin.right != null) {
                    this.margin.right = update.margin.right;
                }
                if (update.margin.left != null) {
                    this.margin.left = update.margin.left;
                }
            }

            /**
             * Sets all four sides to the same value.
             */
            @NonNull
            public CallToAction setMargin(int margin) {
                this.margin.set(margin);
                return this;
            }

            @NonNull
            public CallToAction setMarginBottom(int margin) {
                this.margin.bottom = margin;
                return this;
            }

            @NonNull
            public CallToAction setMarginLeft(int margin) {
                this.margin.left = margin;
                return this;
            }

            @NonNull
            public CallToAction setMarginRight(int margin) {
                this.margin.right = margin;
                return this;
            }

            @NonNull
            public CallToAction setMarginTop(int margin) {
                this.margin.top = margin;
                return this;
            }
        }

        /**
         * T is the concrete subtype, so the margin setters can chain and still return that
         * subtype.
         */
        protected abstract static class Image<T extends Image<T>> {

            @NonNull
            protected Margin margin;

            protected Image() {
                margin = new Margin();
            }

            protected Image(@NonNull Margin margin) {
                this.margin = margin;
            }

            @CallSuper
            protected void apply(@NonNull ImageView imageView) {
                margin.apply(imageView);
            }

            /**
             * Returns this, typed as the subclass, for fluent setters.
             */
            @NonNull
            protected abstract T self();

            public abstract void setFields(@Nullable T update);

            @NonNull
            public T setMargin(int margin) {
                this.margin.set(margin);
                return self();
            }

            @NonNull
            public T setMarginBottom(int margin) {
                this.margin.bottom = margin;
                return self();
            }

            @NonNull
            public T setMarginLeft(int margin) {
                this.margin.left = margin;
                return self();
            }

            @NonNull
            public T setMarginRight(int margin) {
                this.margin.right = margin;
                return self();
            }

            @NonNull
            public T setMarginTop(int margin) {
                this.margin.top = margin;
                return self();
            }
        }

        /**
         * Adds an optional max width in ems on top of the text styling. It is applied only when
         * set.
         */
        protected abstract static class SizedText<T extends SizedText<T>> extends Text<T> {

            @Nullable
            private Integer maxLengthEms;

            protected SizedText() {
            }

            /**
             * The first three indexes are handed on to Text. Only the max ems index is read here.
             */
            protected SizedText(@Nullable SafeTypedArray a, @NonNull SizedText.Indexes indexes) {
                super(a, new Text.Indexes()
                        .setTypefaceIndex(indexes.typefaceIndex)
                        .setTextSizeIndex(indexes.textSizeIndex)
                        .setTextColorIndex(indexes.textColorIndex)
                );

                if (a == null) {
                    return;
                }

                // Only -1 counts as absent. Any other value read here becomes the max ems.
                maxLengthEms = a.getPositiveInt(indexes.maxLengthEmsIndex);
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                if (maxLengthEms != null) {
                    textView.setMaxEms(maxLengthEms);
                }
            }

            @NonNull
            public T setMaxLengthEms(int maxLengthEms) {
                this.maxLengthEms = maxLengthEms;
                return self();
            }

            protected static class Indexes {
                @StyleableRes
                protected int typefaceIndex;
                @StyleableRes
                protected int textSizeIndex;
                @StyleableRes
                protected int textColorIndex;
                @StyleableRes
                protected int maxLengthEmsIndex;

                @NonNull
                protected Indexes setTypefaceIndex(@StyleableRes int typefaceIndex) {
                    this.typefaceIndex = typefaceIndex;
                    return this;
                }

                @NonNull
                protected Indexes setTextSizeIndex(@StyleableRes int textSizeIndex) {
                    this.textSizeIndex = textSizeIndex;
                    return this;
                }

                @NonNull
                protected Indexes setTextColorIndex(@StyleableRes int textColorIndex) {
                    this.textColorIndex = textColorIndex;
                    return this;
                }

                @NonNull
                protected Indexes setMaxLengthEmsIndex(@StyleableRes int maxLengthEmsIndex) {
                    this.maxLengthEmsIndex = maxLengthEmsIndex;
                    return this;
                }
            }
        }

        /**
         * Shared text styling. Every field is nullable, and null means that setting is left as the
         * view has it.
         */
        protected abstract static class Text<T extends Text<T>> {

            @Nullable
            protected Integer textColor;
            @Nullable
            protected Typeface typeface;
            @Nullable
            protected Integer textSize;

            protected Text() {
            }

            /**
             * With a null array every field stays null, so apply changes nothing.
             */
            protected Text(@Nullable SafeTypedArray a, @NonNull Indexes indexes) {
                if (a == null) {
                    return;
                }

                typeface = a.getTypeface(indexes.typefaceIndex);
                // The text size is read as whole pixels; values of 0 or less are later skipped by
                // apply.
                textSize = a.getDimensionPixelSize(indexes.textSizeIndex);
                textColor = a.getColor(indexes.textColorIndex);
            }

            protected static class Indexes {
                @StyleableRes
                protected int typefaceIndex;
                @StyleableRes
                protected int textSizeIndex;
                @StyleableRes
                protected int textColorIndex;

                @NonNull
                protected Indexes setTypefaceIndex(@StyleableRes int typefaceIndex) {
                    this.typefaceIndex = typefaceIndex;
                    return this;
                }

                @NonNull
                protected Indexes setTextSizeIndex(@StyleableRes int textSizeIndex) {
                    this.textSizeIndex = textSizeIndex;
                    return this;
                }

                @NonNull
                protected Indexes setTextColorIndex(@StyleableRes int textColorIndex) {
                    this.textColorIndex = textColorIndex;
                    return this;
                }
            }

            /**
             * Apply attributes
             *
             * @param textView text view to apply
             */
            @CallSuper
            public void apply(@NonNull TextView textView) {
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
                // Sizes of 0 or less are skipped. The value is in pixels because XML sizes come
                // from getDimensionPixelSize, so the pixel unit must be passed here.
                if (textSize != null && textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (textColor != null) {
                    textView.setTextColor(textColor);
                }
            }

            /**
             * Inherited elements should override this method
             *
             * @return typed self
             */
            @NonNull
            abstract T self();

            /**
             * Apply the non-null attributes of the given update
             *
             * @param update other attributes
             */
            public abstract void setFields(@Nullable T update);

            /**
             * Color for text
             *
             * @param color text color
             * @return self
             */
            @NonNull
            public T setTextColor(@ColorInt int color) {
                this.textColor = color;
                return self();
            }

            /**
             * Text size for text
             *
             * @param textSize text size in pixels
             * @return self
             */
            @NonNull
            public T setTextSizePixels(int textSize) {
                this.textSize = textSize;
                return self();
            }

            /**
             * Typeface for text
             *
             * @param typeface typeface element
             * @return self
             */
            @NonNull
            public T setTypeface(@Nullable Typeface typeface) {
                this.typeface = typeface;
                return self();
            }
        }

        /**
         * Receives the element to modify in place. The returned value is not used by Attributes.
         */
        public interface Setter<T> {
            T set(@NonNull T object);
        }

        /**
         * Wraps TypedArray so that every read returns null when the attribute is absent or cannot
         * be converted. A bad XML value then means "unset" instead of failing inflation.
         */
        private static final class SafeTypedArray {

            /**
             * Sentinel for "not set" in the dimension and int reads. A real value of -1 cannot be
             * told apart from it and is also read as absent.
             */
            private static final int DEFAULT_VALUE = -1;

            /**
             * Maps the XML enum: 1 bold, 2 italic, 3 bold italic, 4 sans serif, 5 serif, 6
             * monospace. 0 and any other value give the default typeface.
             */
            @Nullable
            private static Typeface buildTypeface(int idx) {
                switch (idx) {
                    case 1:
                        return Typeface.DEFAULT_BOLD;
                    case 2:
                        return Typeface.defaultFromStyle(Typeface.ITALIC);
                    case 3:
                        return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                    case 4:
                        return Typeface.SANS_SERIF;
                    case 5:
                        return Typeface.SERIF;
                    case 6:
                        return Typeface.MONOSPACE;
                    default:
                        return Typeface.DEFAULT;
                }
            }

            @NonNull
            private final TypedArray typedArray;

            private SafeTypedArray(@NonNull TypedArray typedArray) {
                this.typedArray = typedArray;
            }

            @Nullable
            private Integer getColor(@StyleableRes int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }
                try {
                    int color = typedArray.getColor(index, 0);
                    // A color of 0 is treated as absent, so fully transparent black cannot be
                    // chosen through XML; it can only be set through setBackgroundColor or
                    // setTextColor.
                    if (color == 0) {
                        return null;
                    }

                    return color;
                } catch (Exception e) {
                    return null;
                }
            }

            /**
             * A null index means that side was never configured and yields null. 0 px is returned
             * as a real size.
             */
            @Nullable
            private Integer getDimensionPixelSize(@Nullable @StyleableRes Integer index) {
                if (index == null) {
                    return null;
                }
                if (!typedArray.hasValue(index)) {
                    return null;
                }
                try {
                    int size = typedArray.getDimensionPixelSize(index, DEFAULT_VALUE);
                    if (size == DEFAULT_VALUE) {
                        return null;
                    }
                    return size;
                } catch (Exception e) {
                    return null;
                }
            }

            @Nullable
            private Integer getPositiveInt(int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }
                try {
                    // Only -1 is rejected here. Zero and other negative numbers are returned as
                    // they are, whatever the method name says.
                    int value = typedArray.getInt(index, DEFAULT_VALUE);
                    if (value == DEFAULT_VALUE) {
                        return null;
                    }

                    return value;
                } catch (Exception e) {
                    return null;
                }
            }

            /**
             * 0 means no resource, so it is returned as null.
             */
            @Nullable
            private Integer getResourceId(@StyleableRes int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }
                try {
                    int resId = typedArray.getResourceId(index, 0);
                    if (resId == 0) {
                        return null;
                    }
                    return resId;
                } catch (Exception e) {
                    return null;
                }
            }

            @NonNull
            private Resources getResources() {
                return typedArray.getResources();
            }

            /**
             * Returns the styled text as is. A missing attribute or a failed read gives null.
             */
            @Nullable
            private CharSequence getText(@StyleableRes int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    return typedArray.getText(index);
                } catch (Exception e) {
                    return null;
                }
            }

            @Nullable
            private Typeface getTypeface(int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }
                try {
                    // hasValue has already been checked, so the -1 default only matters for values
                    // that are not ints, which map to the default typeface.
                    return buildTypeface(typedArray.getInt(index, DEFAULT_VALUE));
                } catch (Exception e) {
                    return null;
                }
            }

            /**
             * Call once, after every read. TypedArray must not be used after it is recycled.
             */
            private void recycle() {
                typedArray.recycle();
            }
        }
    }

    /**
     * Media container view params
     */
    public static class MediaParams {
        /**
         * The view is never null: build refuses to create params without one.
         */
        @NonNull
        final View view;
        final boolean clickable;

        private MediaParams(@NonNull View view, boolean clickable) {
            this.view = view;
            this.clickable = clickable;
        }

        public static class Builder {

            @Nullable
            View view;
            boolean clickable;

            /**
             * Creates media container params
             *
             * @return {@link MediaParams} object or null if all required fields are not set
             */
            @Nullable
            public MediaParams build() {
                // Returns null when no view is set, and callers treat null as having no media. A
                // clickable flag without a view is therefore dropped.
                if (view == null) {
                    return null;
                }

                return new MediaParams(view, clickable);
            }

            /**
             * Allow media (image/video) to be clickable or not, false by default
             *
             * @param clickable true if media should be a clickable view
             * @return self
             */
            @NonNull
            public Builder setClickable(boolean clickable) {
                this.clickable = clickable;
                return this;
            }

            /**
             * Set a view which contains ad media (image/video)
             *
             * @param view view which contains ad media (image/video) to be be placed inside the media container
             * @return self
             */
            @NonNull
            public Builder setMediaView(@Nullable View view) {
                this.view = view;
                return this;
            }
        }
    }
}
