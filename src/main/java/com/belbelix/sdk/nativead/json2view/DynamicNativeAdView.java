/*
 * Builds a view tree from a JSON layout template and hands the nodes that name an asset to the
 * matching asset-view setters. inflate first clears all ten asset views, then build walks the
 * template recursively. At each node it creates one widget and gives it layout params suited to
 * its parent, plus padding, a background and text styling. It then builds the node's children and
 * finally binds the node's "asset" name. BUILDER creates instances with full width and a height
 * that follows their content.
 */
package com.belbelix.sdk.nativead.json2view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.NativeAdView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A NativeAdView whose views are built from the ad unit's {@link DynamicLayoutTemplate}. Passing
 * {@link #BUILDER} to NativeAdPool (or an in-feed adapter) turns the template on: the ad then loads
 * its template with it and renders into the views built here.
 * <p>
 * A layout node is {"view":"LinearLayout|FrameLayout|TextView|ImageView|RatingBar", "asset":..,
 * "children":[..]} with optional "orientation" (vertical|horizontal), "width"/"height" (dp, or
 * "match"/"wrap"), "weight", "padding" (dp), "textSize" (sp), "textColor",
 * "background" (#colour) and "gravity" (center|start|end). The assets are title, text,
 * callToAction, icon, image, starRating, attribution, adChoices, adChoiceIcon and media.
 */
public class DynamicNativeAdView extends NativeAdView {

    @NonNull
    public static final NativeAdView.Builder BUILDER = new NativeAdView.Builder() {
        @NonNull
        @Override
        public NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            final DynamicNativeAdView adView = new DynamicNativeAdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return adView;
        }
    };

    public DynamicNativeAdView(@NonNull Context context) {
        super(context);
    }

    public DynamicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the template's views into this view (the caller removes earlier ones) and makes them
     * the ad's asset views.
     */
    public void inflate(@NonNull Context context, @NonNull DynamicLayoutTemplate template) {
        // Every asset view is reset first, so an asset the new template doesn't mark keeps no view
        // from an earlier template.
        setIconView((ImageView) null);
        setCoverImageView((ImageView) null);
        setTitleView((TextView) null);
        setTextView((TextView) null);
        setCallToActionView((TextView) null);
        setStarRatingView((RatingBar) null);
        setAdAttributionView((TextView) null);
        setAdChoiceContainerView((ViewGroup) null);
        setAdChoiceIconView((ImageView) null);
        setMediaContainerView((ViewGroup) null);
        if (template.layout != null) {
            // The root is built with this view as parent, so it gets LinearLayout params only if
            // this view is itself a LinearLayout, and FrameLayout params otherwise.
            final View root = build(context, template.layout, this);
            // A null root means the top node named an unknown view type; nothing is added then,
            // and all asset views stay cleared.
            if (root != null) {
                addView(root);
            }
        }
    }

    @Nullable
    private View build(@NonNull Context context, @NonNull JSONObject node, @NonNull ViewGroup parent) {
        final String type = node.optString("view");
        final View view;
        if ("LinearLayout".equals(type)) {
            final LinearLayout layout = new LinearLayout(context);
            // Any orientation other than "horizontal", including none, gives a vertical layout.
            layout.setOrientation("horizontal".equals(node.optString("orientation"))
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            view = layout;
        } else if ("FrameLayout".equals(type)) {
            view = new FrameLayout(context);
        } else if ("TextView".equals(type)) {
            view = new TextView(context);
        } else if ("ImageView".equals(type)) {
            final ImageView image = new ImageView(context);
            // Lets an image sized wrap-content keep its drawable's aspect ratio.
            image.setAdjustViewBounds(true);
            view = image;
        } else if ("RatingBar".equals(type)) {
            view = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        } else {
            // An unknown or missing "view" drops the node together with all its children and any
            // asset it named.
            Logger.warn("Layout template: unknown view " + type);
            return null;
        }
        view.setLayoutParams(layoutParams(node, parent));
        // Padding is in dp and applied equally to all four sides; a missing value reads as 0.
        final int padding = dp(node.optInt("padding"));
        view.setPadding(padding, padding, padding, padding);
        // color returns null for an empty or unparseable value, which leaves the default
        // background; Color.parseColor takes #RRGGBB, #AARRGGBB and some colour names.
        final Integer background = color(node.optString("background"));
        if (background != null) {
            view.setBackgroundColor(background);
        }
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // has is checked first because optDouble returns NaN for a missing key.
            if (node.has("textSize")) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) node.optDouble("textSize"));
            }
            final Integer textColor = color(node.optString("textColor"));
            if (textColor != null) {
                text.setTextColor(textColor);
            }
            // Gravity is always set on text nodes, defaulting to start and vertically centred.
            text.setGravity(gravity(node.optString("gravity")));
        }
        final JSONArray children = node.optJSONArray("children");
        // Children are read only for LinearLayout and FrameLayout nodes. A children array on a
        // leaf widget is ignored, and so are entries that are not objects.
        if (view instanceof ViewGroup && children != null) {
            for (int i = 0; i < children.length(); i++) {
                final JSONObject child = children.optJSONObject(i);
                // Each child gets layout params for this node, so weight works only for children
                // of a LinearLayout node.
                final View childView = child == null ? null : build(context, child, (ViewGroup) view);
                if (childView != null) {
                    ((ViewGroup) view).addView(childView);
                }
            }
        }
        // A node with no "asset" reads as the empty string and binds nothing; a parent is bound
        // after its children.
        bindAsset(node.optString("asset"), view);
        return view;
    }

    private void bindAsset(@NonNull String asset, @NonNull View view) {
        try {
            switch (asset) {
                case "title":
                    setTitleView((TextView) view);
                    break;
                case "text":
                    setTextView((TextView) view);
                    break;
                case "callToAction":
                    setCallToActionView((TextView) view);
                    break;
                case "attribution":
                    setAdAttributionView((TextView) view);
                    break;
                case "icon":
                    setIconView((ImageView) view);
                    break;
                case "image":
                    setCoverImageView((ImageView) view);
                    break;
                case "adChoiceIcon":
                    setAdChoiceIconView((ImageView) view);
                    break;
                case "starRating":
                    setStarRatingView((RatingBar) view);
                    break;
                case "adChoices":
                    setAdChoiceContainerView((ViewGroup) view);
                    break;
                case "media":
                    setMediaContainerView((ViewGroup) view);
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            // A failed cast, such as "icon" on a TextView, leaves that asset unbound with a
            // warning instead of failing the whole layout.
            Logger.warn("Layout template: asset " + asset + " can't be shown by " + view.getClass().getSimpleName());
        }
    }

    @NonNull
    private ViewGroup.LayoutParams layoutParams(@NonNull JSONObject node, @NonNull ViewGroup parent) {
        // Width defaults to match-parent and height to wrap-content when absent or not understood.
        final int width = size(node.opt("width"), ViewGroup.LayoutParams.MATCH_PARENT);
        final int height = size(node.opt("height"), ViewGroup.LayoutParams.WRAP_CONTENT);
        final ViewGroup.MarginLayoutParams params;
        if (parent instanceof LinearLayout) {
            // Weight is applied only inside a LinearLayout; a missing weight is 0.
            params = new LinearLayout.LayoutParams(width, height, (float) node.optDouble("weight", 0));
        } else {
            params = new FrameLayout.LayoutParams(width, height);
        }
        return params;
    }

    private int size(@Nullable Object value, int defaultSize) {
        if ("match".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if ("wrap".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (value instanceof Number) {
            // Numbers are dp, truncated to whole dp before conversion: 48.7 gives 48 dp, which at
            // density 2 is 96 px. A number sent as a string, like "48", falls to the default.
            return dp(((Number) value).intValue());
        }
        return defaultSize;
    }

    private int dp(int dp) {
        // Converts dp to pixels with the display density, rounded to the nearest pixel: 5 dp at
        // density 1.5 is 7.5, which rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    @Nullable
    private static Integer color(@NonNull String value) {
        try {
            return value.isEmpty() ? null : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int gravity(@NonNull String value) {
        // "center" centres both ways and "end" also centres vertically; any other value, including
        // none, means start with vertical centring.
        switch (value) {
            case "center":
                return android.view.Gravity.CENTER;
            case "end":
                return android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
            default:
                return android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL;
        }
    }
}
