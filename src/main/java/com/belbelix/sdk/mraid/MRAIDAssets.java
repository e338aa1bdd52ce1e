package com.belbelix.sdk.mraid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.belbelix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The MRAID layer's assets: the close button's images (PNG, base64; placeholders: the word CLOSE
 * on grey, on blue while pressed) and the mraid.js bridge (assets/mraid.js).
 */
public final class MRAIDAssets {

    /**
     * The close button's image as base64 PNG bytes, for getDrawableFromBase64.
     */
    @NonNull
    public static final String NEW_CLOSE_IN_BASE_64 =
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAYCAIAAAAzn+mLAAAAUUlEQVR42mNwGmSAYdRBow4adRCdHfQfAyCLY+rHr5548aHmIFwW4xcn3gMkR9mwddCgi7JB5CBS1Qw1B1GejelUDg2Ag0brslEHjTpo2DsIAASANkQ7tU4XAAAAAElFTkSuQmCC";
    @NonNull
    public static final String NEW_CLOSE_PRESSED_IN_BASE_64 =
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAYCAIAAAAzn+mLAAAAU0lEQVR42mMQTT0wqBDDqINGHTTqIDo76D8GQBbH1I9fPfHiQ81BuCzGL068B0iOsmHroEEXZYPIQaSqGWoOojwb06kcGgAHjdZlow4addCwdxAAZe3lsx4nkY0AAAAASUVORK5CYII=";

    /**
     * A file name in the app's assets folder, not a path on disk.
     */
    @NonNull
    private static final String MRAID_JS = "mraid.js";

    private MRAIDAssets() {
    }

    @NonNull
    public static Drawable getDrawableFromBase64(@NonNull Resources resources, @NonNull String base64) {
        // BitmapFactory returns null for bytes it can't decode as an image.
        final byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return new BitmapDrawable(resources, BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    /**
     * @return the text of the mraid.js bridge, which defines the creative's {@code mraid} object.
     */
    @NonNull
    static String getMraidJs(@NonNull Context context) throws IOException {
        // The bridge is read afresh on every call, once per page loaded.
        final InputStream in = context.getAssets().open(MRAID_JS);
        try {
            return new String(IOUtils.toByteArray(in), "UTF-8");
        } finally {
            in.close();
        }
    }
}
