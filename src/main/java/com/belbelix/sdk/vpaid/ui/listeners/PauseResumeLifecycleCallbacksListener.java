package com.belbelix.sdk.vpaid.ui.listeners;

/**
 * The activity showing the player paused or resumed.
 */
public interface PauseResumeLifecycleCallbacksListener {

    /**
     * Lets the player pause and resume the ad along with the activity.
     */
    void onActivityPaused();

    void onActivityResumed();
}
