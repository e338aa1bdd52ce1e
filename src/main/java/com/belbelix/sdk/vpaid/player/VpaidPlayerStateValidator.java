package com.belbelix.sdk.vpaid.player;

/**
 * A {@link VpaidPlayerStateValidator} validate current state of the
 * {@link VpaidPlayer}.
 */
public class VpaidPlayerStateValidator {

    /**
     * Validates {@link VpaidPlayer} for the idle state.
     *
     * @param currentState current state of the player
     * @return true if the player is in the idle state, false otherwise
     */
    boolean isIdle(int currentState) {
        // The player's state field starts at 0.
        return (currentState == 0);
    }

    /**
     * Validates {@link VpaidPlayer} for the preparation state.
     *
     * @param currentState current state of the player
     * @return true if the player is in the preparation state, false otherwise
     */
    boolean isInitializing(int currentState) {
        return (currentState == 1);
    }

    /**
     * Validates {@link VpaidPlayer} for the handshake completed state.
     *
     * @param currentState current state of the player
     * @return true if the player is in the handshake completed state, false otherwise
     */
    boolean isHandshakeComplete(int currentState) {
        return (currentState == 2);
    }

    /**
     * Validates {@link VpaidPlayer} for the loaded state.
     *
     * @param currentState a current state of the player
     * @return true if the player is in the loaded state, false otherwise
     */
    boolean isLoaded(int currentState) {
        return (currentState == 4);
    }

    /**
     * Validates that {@link VpaidPlayer} is in none of the error, idle, preparation,
     * handshake completed, ad initializing and linear change states.
     *
     * @param currentState current state of the player
     * @return true if the player is in the active state, false otherwise
     */
    boolean isInteractive(int currentState) {
        // This is an exclusion list. Every code not listed counts as interactive, including
        // stopped (7), skipped (8), complete (9) and destroyed (11). A newly added state is
        // interactive unless it is excluded here.
        return
                (currentState != -1
                        && currentState != 0
                        && currentState != 1
                        && currentState != 2
                        && currentState != 3
                        && currentState != 10);
    }

}
