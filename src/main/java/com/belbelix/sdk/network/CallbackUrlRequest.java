/*
 * Requests a single URL and judges the result only by its status code; the body is ignored. The
 * URL is the only state. writeToParcel writes it and CREATOR reads it back, so the request can be
 * parceled and restored.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;

import java.io.IOException;

/**
 * Requests one of a show command's callback URLs (impression or click). A 5xx answer or no answer
 * is retried; any other answer is taken.
 */
public class CallbackUrlRequest extends Request {

    @NonNull
    public static final Parcelable.Creator<CallbackUrlRequest> CREATOR = new Parcelable.Creator<CallbackUrlRequest>() {
        @Override
        public CallbackUrlRequest createFromParcel(@NonNull Parcel source) {
            // Reads the one string that writeToParcel writes, so the two must keep the same fields
            // in the same order.
            return new CallbackUrlRequest(source.readString());
        }

        @Override
        public CallbackUrlRequest[] newArray(int size) {
            return new CallbackUrlRequest[size];
        }
    };

    @NonNull
    private final String url;

    public CallbackUrlRequest(@NonNull String url) {
        this.url = url;
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final int statusCode = httpClient.execute(new HttpRequest.Builder().setUrl(url).build()).getStatusCode();
        // For example, a 404 or a 301 is logged and counts as done, while a 503 throws an
        // IOException to the caller of execute.
        if (statusCode >= 500) {
            throw new IOException("Received status [" + statusCode + "] from [" + url + "]");
        }
        Logger.debug("Requested [" + url + "]: " + statusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(url);
    }
}
