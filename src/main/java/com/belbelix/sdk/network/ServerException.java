package com.belbelix.sdk.network;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * The ad server answered, but with an error; sending the same call again won't help.
 */
public class ServerException extends IOException {

    /**
     * Being an IOException, it goes through the same paths as transport failures.
     */
    public ServerException(@NonNull String message) {
        super(message);
    }
}
