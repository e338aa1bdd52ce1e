/*
 * Process-wide singleton with two slots. In holds the VAST model the inline player hands to
 * FullscreenActivity. Out holds the position and volume read from a player when fullscreen
 * playback ends. Nothing here synchronizes, so every access must stay on one thread.
 */
package com.belbelix.sdk.nativead.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;

/**
 * Hands a native ad's video between its inline player and {@link FullscreenActivity}: what goes
 * in (the ad) and what comes out (where playback stopped, at which volume). Used on the UI thread.
 */
final class FullscreenState {

    @NonNull
    private static final FullscreenState INSTANCE = new FullscreenState();

    @Nullable
    private In in;
    @Nullable
    private Out out;

    private FullscreenState() {
    }

    @NonNull
    static FullscreenState getInstance() {
        return INSTANCE;
    }

    @Nullable
    In getIn() {
        return in;
    }

    /**
     * FullscreenActivity clears In when it finishes; Out changes only through setOut.
     */
    void setIn(@Nullable In in) {
        this.in = in;
    }

    @Nullable
    Out getOut() {
        return out;
    }

    void setOut(@Nullable Out out) {
        this.out = out;
    }

    static final class In {

        @NonNull
        final VastModel vastModel;

        private In(@NonNull VastModel vastModel) {
            this.vastModel = vastModel;
        }

        static final class Builder {
            @NonNull
            In build(@NonNull VastModel vastModel) {
                return new In(vastModel);
            }
        }
    }

    static final class Out {

        final long positionMillis;
        final float volume;

        private Out(long positionMillis, float volume) {
            this.positionMillis = positionMillis;
            this.volume = volume;
        }

        static final class Builder {
            @NonNull
            Out build(@NonNull VastPlayer vastPlayer) {
                // Reads position and volume once at build time; later player changes leave this
                // Out as it was.
                return new Out(vastPlayer.getCurrentPosition(), vastPlayer.getVolume());
            }
        }
    }
}
