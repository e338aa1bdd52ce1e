/*
 * Parses a native ad's raw VAST XML on a background loader and returns a copy of the AdData with
 * the parsed VastModel attached. load checks the XML first, then enqueues a VastLoadable that
 * shares this object's MediaStorage. VastCallback maps the loader's completed, canceled and error
 * outcomes onto either a VastModel or an IOException, and the anonymous subclass in load forwards
 * these to the Listener. cancel simply forwards to the same dispatcher that load enqueues onto.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.LoaderSingleThreadDispatcher;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * A wrapper around {@link com.belbelix.sdk.network.Loader} to get {@link com.belbelix.sdk.vast.domain.VastModel}.
 * Use from mediation networks.
 *
 * @see VastLoadable
 * @see Loader
 */

@Keep
public class NativeAdVastLoader {

    @NonNull
    private final Context context;
    @NonNull
    private final LoaderSingleThreadDispatcher loader;
    @NonNull
    private final MediaStorage mediaStorage;

    /**
     * Creates the loader.
     *
     * @param context the context
     */
    public NativeAdVastLoader(@NonNull final Context context) {
        this.context = context;
        // One dispatcher per loader object; every load call enqueues onto it and cancel acts on
        // it.
        loader = new LoaderSingleThreadDispatcher("Belbelix_Loader_NativeAdMedia");
        // Uses the native ad TTL; it is handed to each VastLoadable so parsing can look up a cache
        // URL for media already being downloaded.
        mediaStorage = new MediaStorage(context, AdType.NATIVE.ttlMillis());
    }

    /**
     * Cancels loading.
     */
    public void cancel() {
        loader.cancel();
    }

    /**
     * Loads vast and media url by given {@link AdData}.
     *
     * @param adData   the coreAdData
     * @param listener the listener
     */
    public void load(@NonNull final AdData adData,
                     @NonNull final Listener listener) {
        // If the tag is missing or its XML is null or empty, the listener is told synchronously on
        // the caller's thread and nothing is enqueued.
        if (adData.vastTag == null
            || TextUtils.isEmpty(adData.vastTag.xml)) {
            listener.onVastFailedToLoad(new IOException("coreAdData doesn't contains VAST xml"));
            return;
        }

        final VastLoadable vastLoadable = new VastLoadable(context, mediaStorage, adData.vastTag.xml);

        loader.enqueue(vastLoadable, new VastCallback() {

            @Override
            void onVastLoaded(@NonNull final VastModel vastModel) {
                // Rebuilds from the original AdData, so the core data and the existing tag XML are
                // kept and only the tag's vast model is replaced. AdData.Builder.build also copies
                // the XML from coreAdData.vastTag when present.
                final AdData loadedAdData = adData.newBuilder()
                    .setVastTag(new NativeAdData.Setter<AdData.VastTag.Builder>() {
                        @Override
                        public AdData.VastTag.Builder set(@NonNull final AdData.VastTag.Builder vastTagBuilder) {
                            return vastTagBuilder.setVast(vastModel);
                        }
                    })
                    .build();

                listener.onVastLoaded(loadedAdData);
            }

            @Override
            void onFailed(@NonNull final IOException cause) {
                listener.onVastFailedToLoad(cause);
            }

        });
    }


    @Keep
    private abstract static class VastCallback implements Loader.Callback {

        @Override
        public final void onLoadCompleted(@NonNull final Loader.Loadable loadable) {
            // The cast assumes this callback is only used with VastLoadable. A null result, for
            // example one that was never set because load threw, becomes an IOException rather
            // than a success.
            final VastModel result = ((VastLoadable) loadable).getResult();
            if (result == null) {
                onFailed(new IOException("Vast is null"));
            } else {
                onVastLoaded(result);
            }
        }

        @Override
        public final void onLoadCanceled(@NonNull final Loader.Loadable loadable) {
            // Cancellation is turned into an IOException so listeners handle it like any other
            // failure.
            onFailed(new IOException("Load canceled"));
        }

        @Override
        public final void onLoadError(@NonNull final Loader.Loadable loadable, @NonNull final IOException loadableException) {
            // The loader's exception is passed on unchanged.
            onFailed(loadableException);
        }

        abstract void onVastLoaded(@NonNull VastModel vastModel);

        abstract void onFailed(@NonNull IOException cause);

    }


    /**
     * Receives the outcome of load: an AdData whose VastTag carries the parsed model, or the
     * IOException that stopped it.
     */
    public interface Listener {

        /**
         * Call when vast model and media are loaded.
         *
         * @param adData the coreAdData
         */
        void onVastLoaded(@NonNull AdData adData);

        /**
         * Call when vast model or media failed to load.
         *
         * @param loadableException the cause
         */
        void onVastFailedToLoad(@NonNull IOException loadableException);
    }


}
