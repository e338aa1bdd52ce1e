package com.belbelix.sdk.vpaid.listeners;

/**
 * Interface responsible to handle VPAID callbacks coming from the Ad.
 */
public interface VpaidCallbackHandler extends VpaidAcceptInvitationListener,
                                              VpaidAdSizeChangeListener,
                                              VpaidAdStateChangeListener,
                                              VpaidClickListener,
                                              VpaidDurationChangeListener,
                                              VpaidErrorListener,
                                              VpaidExpandChangeListener,
                                              VpaidImpressionListener,
                                              VpaidInteractionListener,
                                              VpaidPauseListener,
                                              VpaidPlayingListener,
                                              VpaidRemainingTimeChangeListener,
                                              VpaidSkippableStateChangeListener,
                                              VpaidUserMinimizeListener,
                                              VpaidVideoPlaybackListener,
                                              VpaidVolumeChangeListener {

}
