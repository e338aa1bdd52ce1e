/*
 * Parses one raw VAST XML string on a worker thread into a VastModel, choosing media, icon and
 * companion ad with the given pickers. If the chosen media is still marked as loading,
 * MediaStorage is asked for its cache URL; when one is found, the result is a copy whose media
 * cache status is LOADED with that URL. The result and the cancel flag are volatile because load
 * writes them on a worker thread and other threads read them through getResult and isLoadCanceled.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaFileMatcherFactory;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

public class VastLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final MediaStorage mediaStorage;
    @NonNull
    private final String xml;
    /**
     * Stays null until load finishes without throwing.
     */
    @Nullable
    private volatile VastModel result;
    private volatile boolean isCanceled;

    public VastLoadable(@NonNull final Context context, @NonNull final MediaStorage mediaStorage,
                        @NonNull final String xml) {
        this.context = context;
        this.mediaStorage = mediaStorage;
        this.xml = xml;
    }

    @Nullable
    private String getCacheUrl(@Nullable final VastModel vastModel) {
        // Only media in the IS_LOADING state is looked up; media with any other status, or a model
        // without media, leaves the model unchanged.
        if (vastModel != null
            && vastModel.mediaModel != null
            && vastModel.mediaModel.cacheStatus.status == CacheStatus.Status.IS_LOADING) {
            return mediaStorage.getCacheUrl(vastModel.mediaModel.mediaUrl);
        }
        return null;
    }

    @Override
    public void cancelLoad() {
        // Only sets the flag reported by isLoadCanceled; load itself does not read it.
        isCanceled = true;
    }

    @Nullable
    public VastModel getResult() {
        return result;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    @WorkerThread
    public void load() throws IOException, InterruptedException {
        // If processing throws, the exception leaves load and result keeps its previous value,
        // which is null for a fresh instance.
        final VastModel vastModel = VastModel.Processor.prepare(
            Vast.process(xml),
            new MediaPicker(context, new MediaFileMatcherFactory()),
            new IconPicker(),
            new CompanionAdPicker(context));

        final String cacheUrl = getCacheUrl(vastModel);
        // A null cache URL, meaning the storage has no entry or the media was not loading, keeps
        // the parsed model as it is.
        if (cacheUrl != null) {
            // Copies the model with only the media's cache status replaced, so callers see the
            // media as already cached at cacheUrl.
            result = vastModel.newBuilder()
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                    @Override
                    public VastMediaModel.Builder set(@NonNull final VastMediaModel.Builder builder) {
                        return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, cacheUrl));
                    }
                })
                .build();
        } else {
            result = vastModel;
        }
    }
}
