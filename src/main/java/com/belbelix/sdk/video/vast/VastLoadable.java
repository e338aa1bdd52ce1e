package com.belbelix.sdk.video.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaFileMatcherFactory;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * Parses the VAST xml of a video ad, following its wrappers, into the {@link VastModel} the player
 * shows: the media file, icon and companion that suit this screen best. A document without a
 * playable ad fails the load.
 */
public class VastLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final String xml;
    /**
     * volatile because load writes it on a worker thread and getResult reads it on another.
     */
    @Nullable
    private volatile VastModel result;
    /**
     * load never checks this flag; isLoadCanceled reports it to whoever runs the load.
     */
    private volatile boolean isCanceled;

    public VastLoadable(@NonNull final Context context, @NonNull final String xml) {
        this.context = context;
        this.xml = xml;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Nullable
    public VastModel getResult() {
        // Null until load has set it.
        return result;
    }

    @Override
    @WorkerThread
    public void load() throws IOException {
        // The xml is processed first, wrappers included. Then the media file, icon and companion
        // are picked to suit this context's screen.
        result = VastModel.Processor.prepare(
                Vast.process(xml),
                new MediaPicker(context, new MediaFileMatcherFactory()),
                new IconPicker(),
                new CompanionAdPicker(context));
    }
}
