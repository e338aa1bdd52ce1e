/*
 * Bitmap helpers: scale and compress a bitmap to bytes, decode bytes back, and draw a letter icon
 * for sites without a favicon.
 */
package com.mg.kode.kodebrowser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class ImageUtils {

    /**
     * Side of the drawn site icon, in pixels.
     */
    private static final int ICON_SIZE = 96;

    /**
     * The bitmap scaled by scale and compressed; null for no bitmap.
     */
    public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, float scale) {
        if (bitmap == null) {
            return null;
        }
        // At least one pixel each way, since a zero size is rejected: a width of 3 at scale 0.1
        // rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(format, quality, out);
        return out.toByteArray();
    }

    public static Bitmap toBitmap(byte[] bytes) {
        // decodeByteArray gives null for bytes it cannot decode, as this gives for null input.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * An icon for a site without a favicon: the first letter of its host on a colour taken from
     * the host.
     */
    public static Bitmap createIconForSite(String url) {
        String host = UriUtils.getHostFromUrl(url);
        String letter = host.isEmpty() ? "?" : host.substring(0, 1).toUpperCase(Locale.getDefault());
        // hashCode % 360 lies between -359 and 359, so abs gives a hue of 0 to 359, the same for
        // every call with that host.
        float[] hsv = {Math.abs(host.hashCode() % 360), 0.6f, 0.7f};

        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.HSVToColor(hsv));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ICON_SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum from the middle
        // centres the letter vertically.
        float baseline = ICON_SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(letter, ICON_SIZE / 2f, baseline, paint);
        return bitmap;
    }
}
