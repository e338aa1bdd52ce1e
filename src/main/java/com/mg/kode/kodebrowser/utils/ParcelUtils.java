/*
 * Converts through a pooled Parcel, which is recycled in finally whether or not writing or reading
 * fails; null in gives null out.
 */
package com.mg.kode.kodebrowser.utils;

import android.os.Bundle;
import android.os.Parcel;

/**
 * A bundle, such as a web view's saved state, to bytes for the database and back.
 */
public class ParcelUtils {

    public static byte[] toBytes(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Bundle toBundle(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound before reading.
            parcel.setDataPosition(0);
            // The class loader lets Parcelable values inside the bundle be recreated.
            return parcel.readBundle(ParcelUtils.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
