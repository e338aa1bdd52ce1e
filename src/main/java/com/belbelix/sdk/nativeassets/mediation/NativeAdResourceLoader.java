/*
 * Turns a native ad's image URLs into drawables on a Loader's worker thread and reports the
 * outcome to a Listener. load keeps the listener and starts a new ResourcesLoadable. That loadable
 * copies the ad data into a builder and passes one shared ImageSetter over the icon, the image and
 * the ad choice icon, in that order. The Loader then calls back onLoadCompleted with the rebuilt
 * data, or onLoadError with the first image error. release drops the listener before releasing the
 * loader, so results that still arrive are ignored.
 */
package com.belbelix.sdk.nativeassets.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.network.http.ResponseContent;
import com.belbelix.sdk.network.http.ResponseContentFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images of a native ad (icon, image, ad choice icon) from their URLs into drawables, off
 * the UI thread, and hands back the ad data with them. Any image that fails fails the whole load.
 */
public class NativeAdResourceLoader implements Loader.Callback {

    @NonNull
    private final Context context;
    /**
     * Made on the first load and reused by later loads; release sets it back to null, so a load
     * after release makes a new one.
     */
    @Nullable
    private Loader loader;
    /**
     * The listener of the latest load; each load replaces it, and release clears it.
     */
    @Nullable
    private Listener listener;

    public NativeAdResourceLoader(@NonNull Context context) {
        this.context = context;
    }

    @UiThread
    public void load(@NonNull NativeAdData.AdData adData, @NonNull Listener listener) {
        this.listener = listener;
        if (loader == null) {
            loader = new Loader("Belbelix_Loader_NativeAdResources");
        }
        // Each call gets a new ResourcesLoadable, holding its own copy of the ad data and its own
        // HttpClient.
        loader.startLoading(new ResourcesLoadable(context, adData), this);
    }

    /**
     * Stops loading; the listener hears nothing more.
     */
    public void release() {
        // Cleared before the loader is released, so a callback that comes during or after the
        // release reaches no one.
        listener = null;
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        if (listener != null) {
            // The loadable's result replaces the input data only when load ran to its end without
            // throwing, so here it carries the loaded drawables.
            listener.onAllResourceLoaded(((ResourcesLoadable) loadable).result);
        }
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // only release cancels
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        if (listener != null) {
            listener.onFailedToLoad(exception);
        }
    }

    public interface Listener {
        @UiThread
        void onAllResourceLoaded(@NonNull NativeAdData.AdData adData);

        @UiThread
        void onFailedToLoad(@NonNull IOException exception);
    }

    private static class ResourcesLoadable implements Loader.Loadable {

        @NonNull
        private static final ResponseContentFactory<Bitmap> BITMAP = new ResponseContentFactory<Bitmap>() {
            @NonNull
            @Override
            public ResponseContent<Bitmap> create(int statusCode, @NonNull InputStream body) {
                // Only a 2xx body is decoded. Any other status, or a body BitmapFactory cannot
                // decode, gives a null bitmap, which ImageSetter turns into an IOException.
                final Bitmap bitmap = statusCode >= 200 && statusCode < 300 ? BitmapFactory.decodeStream(body) : null;
                return new ResponseContent<Bitmap>() {
                    @Nullable
                    @Override
                    public Bitmap getContent() {
                        return bitmap;
                    }
                };
            }
        };

        @NonNull
        private final Context context;
        @NonNull
        private final HttpClient httpClient = new HttpClient();
        @NonNull
        private NativeAdData.AdData result;
        /**
         * Written by cancelLoad and read by ImageSetter on the worker thread, hence volatile.
         */
        private volatile boolean canceled;

        ResourcesLoadable(@NonNull Context context, @NonNull NativeAdData.AdData adData) {
            this.context = context;
            this.result = adData;
        }

        @Override
        public void cancelLoad() {
            canceled = true;
        }

        @Override
        public boolean isLoadCanceled() {
            return canceled;
        }

        @WorkerThread
        @Override
        public void load() throws IOException {
            final NativeAdData.AdData.Builder builder = result.newBuilder();
            final ImageSetter imageSetter = new ImageSetter();
            // Each setter gets the existing image builder, or a fresh one without a URL when the
            // ad has no such image. ImageSetter returns null for the fresh one, so a missing image
            // stays missing.
            builder.setIcon(imageSetter).setImage(imageSetter);
            // Without this check, setAdChoice would start from an empty AdChoice.Builder, and the
            // built data would gain an ad choice with no icon and no click URL.
            if (result.adChoice != null) {
                builder.setAdChoice(new NativeAdData.Setter<NativeAdData.AdData.AdChoice.Builder>() {
                    @Override
                    public NativeAdData.AdData.AdChoice.Builder set(@NonNull NativeAdData.AdData.AdChoice.Builder adChoice) {
                        return adChoice.setIcon(imageSetter);
                    }
                });
            }
            // The setters hold their errors back so the builder calls can finish. The first error
            // is thrown here, and result keeps the unloaded data.
            if (imageSetter.error != null) {
                throw imageSetter.error;
            }
            result = builder.build();
        }

        /**
         * Loads the drawable of each image that has a URL; an image without one is left out.
         */
        private class ImageSetter implements NativeAdData.Setter<NativeAdData.AdData.Image.Builder> {

            @Nullable
            IOException error;

            @Nullable
            @Override
            public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder image) {
                final String url = image.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                // After the first failure or a cancel, the remaining images are passed back
                // unchanged with no request. A canceled load still builds a result, just without
                // the skipped drawables.
                if (error != null || canceled) {
                    return image;
                }
                try {
                    final HttpResponse<Bitmap> response = httpClient.execute(
                            new HttpRequest.Builder().setUrl(url).build(), BITMAP);
                    final Bitmap bitmap = response.getContent();
                    if (bitmap == null) {
                        throw new IOException("Failed to load image [" + url + "], status " + response.getStatusCode());
                    }
                    // The size is the bitmap's pixel size; for example, a 300x250 image gives
                    // Size(300, 250).
                    return image.setDrawable(new BitmapDrawable(context.getResources(), bitmap),
                            new NativeAdData.AdData.Image.Size(bitmap.getWidth(), bitmap.getHeight()));
                } catch (IOException e) {
                    // Kept rather than thrown because set must return a builder for the Setter
                    // chain; load rethrows it after all images are visited.
                    error = e;
                    return image;
                }
            }
        }
    }
}
