package com.belbelix.sdk.nativead.mediation;

import android.support.annotation.NonNull;

/**
 * A native adapter that loads in phases, so that its listener (the in-feed source) decides between
 * them: the resources (images), then whether its video may be offered, then completion.
 */
public interface PhasedLoadable {

    /**
     * First phase: loads the images, and onResourcesLoaded tells the listener when they are ready.
     */
    void loadAdResources(@NonNull Listener listener);

    /**
     * Second phase: the result comes through onVideoChecked, after which the listener sets
     * availability.
     */
    void checkVideoAvailable(@NonNull Listener listener);

    void setVideoAvailable(boolean available);

    /**
     * Ends the load: the adapter reports itself loaded.
     */
    void completeLoading();

    boolean isVideoAllowed();

    boolean isVideoAvailable();

    interface Listener {

        void onResourcesLoaded(@NonNull PhasedLoadable phasedLoadable);

        void onVideoChecked(boolean videoAvailable, @NonNull PhasedLoadable phasedLoadable);
    }
}
