/*
 * Parses an ad's JSON into immutable value objects: the top-level clickUrl plus an AdData tree of
 * texts, images, star rating, ad choice and VAST tag. NativeAdData.Builder reads the JSON once and
 * builds from it. Each nested class has a Builder and a newBuilder that copies a built value back
 * into one. The Setter callbacks let a caller edit one nested builder in place, or clear it.
 * NativeAdResourceLoader relies on this round trip: it takes newBuilder from loaded data, sets
 * drawables through Setters and builds a new AdData, leaving the old one untouched.
 */
package com.belbelix.sdk.nativeassets.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;

import org.json.JSONObject;

/**
 * The native ad of a show command, read from its "nativeData":
 * <pre>
 * {"title":"..","text":"..","callToAction":"..","icon":{"url":".."},"image":{"url":".."},
 *  "starRating":{"value":4.5,"scale":5},"adChoice":{"icon":{"url":".."},"clickUrl":".."},
 *  "vastTag":{"xml":".."},"clickUrl":"&lt;destination&gt;"}
 * </pre>
 * Every key may be missing. The images carry only their URL until NativeAdResourceLoader has
 * loaded their drawables.
 */
public class NativeAdData {

    @NonNull
    public final AdData adData;
    /**
     * Where a click on the ad leads.
     */
    @Nullable
    public final String clickUrl;

    private NativeAdData(@NonNull AdData adData, @Nullable String clickUrl) {
        this.adData = adData;
        this.clickUrl = clickUrl;
    }

    /**
     * Opens the ad's destination in the app that handles it.
     */
    public void openDestinationUrl(@NonNull Context context) {
        // An empty or absent clickUrl is logged and ignored, so a click on such an ad opens
        // nothing.
        if (TextUtils.isEmpty(clickUrl)) {
            Logger.warn("Native ad has no destination url");
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such
            // as the application context; Android refuses to start an activity from such a context
            // without the flag.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // A URL that no installed app handles is logged, not thrown, so the caller sees no
            // failure.
            Logger.error("No app opens " + clickUrl, e);
        }
    }

    /**
     * Changes a builder; whatever it returns replaces the builder, null clears the value.
     */
    public interface Setter<T> {
        /**
         * The builder methods in this file pass the current builder, or a fresh empty one when the
         * value was absent, so returning the argument keeps or creates the value.
         */
        @Nullable
        T set(@NonNull T builder);
    }

    public static class Builder {

        @NonNull
        private final AdData.Builder adData = new AdData.Builder();
        @Nullable
        private final String clickUrl;

        /**
         * Each nested part is made only when its key holds a JSON object; a missing key or a value
         * of another type leaves that part null.
         */
        public Builder(@NonNull JSONObject json) {
            adData.setTitle(optString(json, JsonKeys.TITLE))
                    .setText(optString(json, JsonKeys.TEXT))
                    .setCallToAction(optString(json, JsonKeys.CALL_TO_ACTION));
            final JSONObject icon = json.optJSONObject(JsonKeys.ICON);
            if (icon != null) {
                // The icon builder is made even when the object has no url;
                // NativeAdResourceLoader's setter later returns null for it, so such an icon ends
                // up absent.
                adData.icon = new AdData.Image.Builder().setUrl(optString(icon, JsonKeys.URL));
            }
            final JSONObject image = json.optJSONObject(JsonKeys.IMAGE);
            if (image != null) {
                adData.image = new AdData.Image.Builder().setUrl(optString(image, JsonKeys.URL));
            }
            final JSONObject rating = json.optJSONObject(JsonKeys.STAR_RATING);
            // A rating needs a positive scale. {"value":4.5,"scale":5} gives 4.5 out of 5, and
            // {"value":4.5} alone has scale 0 and gives no rating. A missing value with a valid
            // scale gives a value of 0.
            if (rating != null && rating.optDouble(JsonKeys.SCALE, 0) > 0) {
                adData.starRating = new AdData.Rating.Builder()
                        .setValue(rating.optDouble(JsonKeys.VALUE, 0))
                        .setScale(rating.optDouble(JsonKeys.SCALE));
            }
            final JSONObject adChoice = json.optJSONObject(JsonKeys.AD_CHOICE);
            if (adChoice != null) {
                final JSONObject adChoiceIcon = adChoice.optJSONObject(JsonKeys.ICON);
                // Unlike icon and image, an adChoice object always yields an AdChoice, even one
                // with no icon and no click URL.
                adData.setAdChoice(new AdData.AdChoice.Builder()
                        .setClickUrl(optString(adChoice, JsonKeys.CLICK_URL))
                        .setIcon(adChoiceIcon == null ? null
                                : new AdData.Image.Builder().setUrl(optString(adChoiceIcon, JsonKeys.URL))));
            }
            final JSONObject vastTag = json.optJSONObject(JsonKeys.VAST_TAG);
            if (vastTag != null) {
                adData.vastTag = new AdData.VastTag(optString(vastTag, JsonKeys.XML));
            }
            // This is the top-level clickUrl; the one inside adChoice uses the same key but is
            // read separately above.
            clickUrl = optString(json, JsonKeys.CLICK_URL);
        }

        @Nullable
        private static String optString(@NonNull JSONObject json, @NonNull String key) {
            // isNull is true for a missing key and for JSON null, and both give null here. Without
            // this check, JSONObject.optString would return the text "null" for a JSON null.
            return json.isNull(key) ? null : json.optString(key, null);
        }

        @NonNull
        public NativeAdData build() {
            // Each call builds new objects from the same builders, so two builds give equal but
            // separate AdData.
            return new NativeAdData(adData.build(), clickUrl);
        }
    }

    /**
     * The ad's assets.
     */
    public static class AdData {

        @Nullable
        public final String title;
        @Nullable
        public final String text;
        @Nullable
        public final String callToAction;
        @Nullable
        public final Image icon;
        @Nullable
        public final Image image;
        @Nullable
        public final Rating starRating;
        @Nullable
        public final AdChoice adChoice;
        @Nullable
        public final VastTag vastTag;

        /**
         * Nested builders are built here, so an AdData never holds a builder; the VastTag is
         * shared as is, since its only field is final.
         */
        private AdData(@NonNull Builder builder) {
            title = builder.title;
            text = builder.text;
            callToAction = builder.callToAction;
            icon = builder.icon == null ? null : builder.icon.build();
            image = builder.image == null ? null : builder.image.build();
            starRating = builder.starRating == null ? null : builder.starRating.build();
            adChoice = builder.adChoice == null ? null : builder.adChoice.build();
            vastTag = builder.vastTag;
        }

        @NonNull
        public Builder newBuilder() {
            return new Builder(this);
        }

        public static class Builder {

            @Nullable
            private String title;
            @Nullable
            private String text;
            @Nullable
            private String callToAction;
            @Nullable
            private Image.Builder icon;
            @Nullable
            private Image.Builder image;
            @Nullable
            private Rating.Builder starRating;
            @Nullable
            private AdChoice.Builder adChoice;
            @Nullable
            private VastTag vastTag;

            public Builder() {
            }

            /**
             * Copies each part through its newBuilder, so edits to this builder never reach the
             * AdData it came from. Drawables are still shared by reference.
             */
            private Builder(@NonNull AdData adData) {
                title = adData.title;
                text = adData.text;
                callToAction = adData.callToAction;
                icon = adData.icon == null ? null : adData.icon.newBuilder();
                image = adData.image == null ? null : adData.image.newBuilder();
                starRating = adData.starRating == null ? null : adData.starRating.newBuilder();
                adChoice = adData.adChoice == null ? null : adData.adChoice.newBuilder();
                vastTag = adData.vastTag;
            }

            @NonNull
            public Builder setTitle(@Nullable String title) {
                this.title = title;
                return this;
            }

            @NonNull
            public Builder setText(@Nullable String text) {
                this.text = text;
                return this;
            }

            @NonNull
            public Builder setCallToAction(@Nullable String callToAction) {
                this.callToAction = callToAction;
                return this;
            }

            @NonNull
            public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
                // An absent icon gets a fresh builder, so the setter can create one. Whatever the
                // setter returns, including null, becomes the icon.
                icon = setter.set(icon == null ? new Image.Builder() : icon);
                return this;
            }

            @NonNull
            public Builder setImage(@NonNull Setter<Image.Builder> setter) {
                image = setter.set(image == null ? new Image.Builder() : image);
                return this;
            }

            @NonNull
            public Builder setStarRating(@NonNull Setter<Rating.Builder> setter) {
                starRating = setter.set(starRating == null ? new Rating.Builder() : starRating);
                return this;
            }

            /**
             * Replaces the ad choice outright, and null removes it; the Setter overload below
             * edits the current one instead.
             */
            @NonNull
            public Builder setAdChoice(@Nullable AdChoice.Builder adChoice) {
                this.adChoice = adChoice;
                return this;
            }

            @NonNull
            public Builder setAdChoice(@NonNull Setter<AdChoice.Builder> setter) {
                // As with setIcon, an absent ad choice becomes a fresh builder before the setter
                // runs. Calling this on data without one can therefore add an empty ad choice.
                adChoice = setter.set(adChoice == null ? new AdChoice.Builder() : adChoice);
                return this;
            }

            @NonNull
            public AdData build() {
                return new AdData(this);
            }
        }

        /**
         * An image: its URL, then the drawable loaded from it and its size in pixels.
         */
        public static class Image {

            @Nullable
            public final String url;
            @Nullable
            public final Drawable drawable;
            @Nullable
            public final Size sizePixels;

            private Image(@Nullable String url, @Nullable Drawable drawable, @Nullable Size sizePixels) {
                this.url = url;
                this.drawable = drawable;
                this.sizePixels = sizePixels;
            }

            @NonNull
            public Builder newBuilder() {
                // The new builder holds the same Drawable instance, not a copy.
                return new Builder().setUrl(url).setDrawable(drawable, sizePixels);
            }

            public static class Size {
                public final int width;
                public final int height;

                public Size(int width, int height) {
                    this.width = width;
                    this.height = height;
                }
            }

            public static class Builder {
                @Nullable
                private String url;
                @Nullable
                private Drawable drawable;
                @Nullable
                private Size sizePixels;

                @NonNull
                public Builder setUrl(@Nullable String url) {
                    this.url = url;
                    return this;
                }

                @NonNull
                public Builder setDrawable(@Nullable Drawable drawable, @Nullable Size sizePixels) {
                    // Drawable and size change together in this one setter, which
                    // NativeAdResourceLoader calls with a decoded bitmap and that bitmap's pixel
                    // size.
                    this.drawable = drawable;
                    this.sizePixels = sizePixels;
                    return this;
                }

                @Nullable
                public String getUrl() {
                    return url;
                }

                @NonNull
                public Image build() {
                    return new Image(url, drawable, sizePixels);
                }
            }
        }

        /**
         * A star rating, value out of scale.
         */
        public static class Rating {

            /**
             * There is no bounds check: value may exceed scale, and a Rating made through its
             * Builder alone may have scale 0. Only the JSON path requires a scale above 0.
             */
            public final double value;
            public final double scale;

            private Rating(double value, double scale) {
                this.value = value;
                this.scale = scale;
            }

            @NonNull
            public Builder newBuilder() {
                return new Builder().setValue(value).setScale(scale);
            }

            public static class Builder {
                /**
                 * Both stay 0 until set.
                 */
                private double value;
                private double scale;

                @NonNull
                public Builder setValue(double value) {
                    this.value = value;
                    return this;
                }

                @NonNull
                public Builder setScale(double scale) {
                    this.scale = scale;
                    return this;
                }

                @NonNull
                public Rating build() {
                    return new Rating(value, scale);
                }
            }
        }

        /**
         * The opt-out (AdChoices) icon and where it leads.
         */
        public static class AdChoice {

            @Nullable
            public final Image icon;
            @Nullable
            public final String clickUrl;

            private AdChoice(@Nullable Image icon, @Nullable String clickUrl) {
                this.icon = icon;
                this.clickUrl = clickUrl;
            }

            @NonNull
            public Builder newBuilder() {
                // Copies the icon through Image.newBuilder, so the returned builder never shares
                // an icon builder with this AdChoice.
                return new Builder().setIcon(icon == null ? null : icon.newBuilder()).setClickUrl(clickUrl);
            }

            public static class Builder {
                @Nullable
                private Image.Builder icon;
                @Nullable
                private String clickUrl;

                @NonNull
                public Builder setIcon(@Nullable Image.Builder icon) {
                    this.icon = icon;
                    return this;
                }

                @NonNull
                public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
                    // NativeAdResourceLoader uses this to load the ad choice icon in place; an
                    // absent icon becomes a fresh builder first.
                    icon = setter.set(icon == null ? new Image.Builder() : icon);
                    return this;
                }

                @NonNull
                public Builder setClickUrl(@Nullable String clickUrl) {
                    this.clickUrl = clickUrl;
                    return this;
                }

                @NonNull
                public AdChoice build() {
                    return new AdChoice(icon == null ? null : icon.build(), clickUrl);
                }
            }
        }

        /**
         * The raw VAST tag of a native video ad.
         */
        public static class VastTag implements com.belbelix.sdk.nativeassets.model.VastTag {

            /**
             * Null when the vastTag object has no xml key or holds JSON null for it.
             */
            @Nullable
            public final String xml;

            public VastTag(@Nullable String xml) {
                this.xml = xml;
            }

            /**
             * The interface implemented here has the same simple name as this nested class, which
             * is why the declaration writes it with its full package.
             */
            @Nullable
            @Override
            public String getXml() {
                return xml;
            }
        }
    }

    /**
     * Some keys are reused across levels: icon and url appear in icon, image and adChoice, and
     * clickUrl appears both at the top level and inside adChoice.
     */
    private interface JsonKeys {
        String TITLE = "title";
        String TEXT = "text";
        String CALL_TO_ACTION = "callToAction";
        String ICON = "icon";
        String IMAGE = "image";
        String URL = "url";
        String STAR_RATING = "starRating";
        String VALUE = "value";
        String SCALE = "scale";
        String AD_CHOICE = "adChoice";
        String CLICK_URL = "clickUrl";
        String VAST_TAG = "vastTag";
        String XML = "xml";
    }
}
