package com.lanmelix.core.async;

/**
 * the queue state.
 */
enum QueueState {
    /**
     * Moves Initialized, then Starting on start(), then Working when the looper is ready. quit()
     * can move it to Destroyed from any state.
     */
    Initialized, Starting, Working, Destroyed
}
