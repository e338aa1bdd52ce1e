// Stand-in for com.android.support:exifinterface 27.1.0 (not served by the registry), which
// Picasso 2.71828 reads a file's orientation with when it loads a file:// image. Hands on to the
// framework's android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
