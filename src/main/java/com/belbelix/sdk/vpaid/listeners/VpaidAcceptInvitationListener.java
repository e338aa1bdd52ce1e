/*
 * Receives the user's acceptance of the creative's invitation, with position and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidAcceptInvitationListener {

    void onAdUserAcceptInvitation(long adPosition, long videoAdDuration);
}
