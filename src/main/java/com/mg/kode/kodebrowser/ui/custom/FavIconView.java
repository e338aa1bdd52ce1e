package com.mg.kode.kodebrowser.ui.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mg.kode.kodebrowser.utils.ImageUtils;

/**
 * The icon of a saved site.
 */
public class FavIconView extends AppCompatImageView {

    public FavIconView(Context context) {
        super(context);
    }

    public FavIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A site the user added has its own URL as favicon: it shows the site's letter icon.
     */
    public void loadFavicon(String favicon) {
        // Whatever favicon holds goes to ImageUtils.createIconForSite; no image is downloaded
        // here.
        setImageBitmap(ImageUtils.createIconForSite(favicon));
    }
}
