package com.belbelix.sdk.base;

/**
 * Told when the activity showing it resumes.
 */
public interface ActivityResumedCallback {

    /**
     * BaseAd passes this to both the shown and the loading adapter.
     */
    void onActivityResumed();
}
