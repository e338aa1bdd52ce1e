/*
 * An immutable position and volume pair that a player applies once prepared.
 */
package com.belbelix.sdk.nativead.vast;

class PlaybackState {

    final long position;
    final float volume;

    PlaybackState(long position, float volume) {
        this.position = position;
        this.volume = volume;
    }

}
