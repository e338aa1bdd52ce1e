/*
 * Maps a platform media player error code to the generic error type number that PlayerError
 * reports.
 */
package com.belbelix.sdk.vast.player.mediaplayer;

import android.media.MediaPlayer;

import com.belbelix.sdk.vast.player.PlayerError;

/**
 * Class encapsulating any media player (SDK) related error.
 */
@SuppressWarnings("WeakerAccess")
public class MediaPlayerError implements PlayerError {

    private final int extra;

    /**
     * @param extra Integer in code representing the error that occured.
     */
    MediaPlayerError(int extra) {
        this.extra = extra;
    }

    /**
     * Worked cases: MEDIA_ERROR_IO and -1003 give 0, MEDIA_ERROR_UNSUPPORTED and
     * MEDIA_ERROR_MALFORMED give 1, MEDIA_ERROR_TIMED_OUT gives 2, and any other code, for example
     * 0, falls to 4. No code yields 3.
     */
    @Override
    public int getType() {
        int type;
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
            case -1003:
                type = 0;
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                type = 2;
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                type = 1;
                break;
            default:
                type = 4;
        }
        return type;
    }

}
