/*
 * Downloads a VAST media file into a MediaStorage cache on a background loader thread and reports
 * the result as a loaded or error event through VastMediaLoadingEventSubscriber. load wraps the
 * media URL in a MediaStorageLoadable and enqueues it with a MediaStorageCallback. That callback
 * turns the loader's completed, canceled and error outcomes into either onMediaLoaded with the
 * cache URL or onFailed with a message. Every event is keyed by the original media URL, so
 * subscribers can match it to the ad that asked for it.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativead.network.MediaStorageLoadable;
import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.LoaderStaticThreadDispatcher;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.VastMediaModel;

import java.io.IOException;

@Keep
public class NativeAdVastCacheLoader {

    @NonNull
    private final Context context;
    @NonNull
    private final LoaderStaticThreadDispatcher mediaLoader;
    @NonNull
    private final MediaStorage mediaStorage;

    public NativeAdVastCacheLoader(@NonNull final Context context) {
        this.context = context;
        mediaLoader = new LoaderStaticThreadDispatcher("Belbelix_Loader_NativeAdMediaCache");
        // Cached media is stored with the native ad type's TTL.
        mediaStorage = new MediaStorage(context, AdType.NATIVE.ttlMillis());
    }

    public void load(@NonNull final VastMediaModel vastMediaModel) {
        final MediaStorageLoadable loadable = new MediaStorageLoadable(mediaStorage, vastMediaModel.mediaUrl);
        // The media URL is passed both as the first enqueue argument and as the loadable's source.
        mediaLoader.enqueue(vastMediaModel.mediaUrl, loadable, new MediaStorageCallback() {

            @Override
            protected void onMediaLoaded(@NonNull final String cacheUrl) {
                // The event carries both the original URL and the local cache URL, so a subscriber
                // can swap one for the other.
                VastMediaLoadingEventSubscriber.sendLoaded(
                    context,
                    vastMediaModel.mediaUrl,
                    cacheUrl);
            }

            @Override
            public void onFailed(@NonNull final String cause) {
                VastMediaLoadingEventSubscriber.sendError(
                    context,
                    vastMediaModel.mediaUrl,
                    cause);
            }
        });
    }

    /**
     * Adapter that callers finish by implementing only the two abstract methods; the three
     * Loader.Callback methods are final, so every outcome takes the same mapping.
     */
    @Keep
    abstract static class MediaStorageCallback implements Loader.Callback {

        protected abstract void onFailed(@NonNull String cause);

        protected abstract void onMediaLoaded(@NonNull String cacheUrl);

        @Override
        public final void onLoadCompleted(@NonNull final Loader.Loadable loadable) {
            // The cast assumes only MediaStorageLoadable instances are enqueued with this
            // callback; a completed load with a null result is reported as a failure.
            final String cacheUrl = ((MediaStorageLoadable) loadable).getResult();
            if (cacheUrl == null) {
                onFailed("Vast media url is null");
            } else {
                onMediaLoaded(cacheUrl);
            }
        }

        @Override
        public final void onLoadCanceled(@NonNull final Loader.Loadable loadable) {
            // Cancellation is reported as an ordinary failure with a fixed message.
            onFailed("Load canceled");
        }

        @Override
        public final void onLoadError(@NonNull final Loader.Loadable loadable, @NonNull final IOException loadableException) {
            onFailed(loadableException.getMessage());
        }

    }

}
