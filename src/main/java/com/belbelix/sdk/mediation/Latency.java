package com.belbelix.sdk.mediation;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How long an adapter spent loading its resources from the CDN; sent as "latency" in impression
 * and external report calls.
 */
public class Latency implements Parcelable {

    @NonNull
    public static final Creator<Latency> CREATOR = new Creator<Latency>() {
        @Override
        public Latency createFromParcel(@NonNull Parcel source) {
            // readValue returns null for a null written, so an unmeasured latency survives
            // parcelling.
            return new Latency((Long) source.readValue(Long.class.getClassLoader()));
        }

        @Override
        public Latency[] newArray(int size) {
            return new Latency[size];
        }
    };

    /**
     * Null while no measure was completed.
     */
    @Nullable
    private final Long cdnMillis;

    private Latency(@Nullable Long cdnMillis) {
        this.cdnMillis = cdnMillis;
    }

    @NonNull
    public JSONObject asJson() {
        final JSONObject json = new JSONObject();
        try {
            // Putting null removes the key, so an unmeasured latency gives an empty object.
            json.put("cdn", cdnMillis);
        } catch (JSONException ignored) {
            // a Long value can't fail
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeValue(cdnMillis);
    }

    public static class Builder {

        @Nullable
        private Long cdnStartMillis;
        @Nullable
        private Long cdnMillis;

        public void startCdnMeasure() {
            // elapsedRealtime ignores wall-clock changes, so a clock reset can't skew the measure;
            // starting again restarts it.
            cdnStartMillis = SystemClock.elapsedRealtime();
        }

        /**
         * Does nothing unless a measure was started; a later stop overwrites an earlier one.
         */
        public void stopCdnMeasure() {
            if (cdnStartMillis != null) {
                // Started at 10 000 ms and stopped at 10 350 ms gives 350.
                cdnMillis = SystemClock.elapsedRealtime() - cdnStartMillis;
            }
        }

        @NonNull
        public Latency build() {
            // Null when no stop followed a start.
            return new Latency(cdnMillis);
        }
    }
}
