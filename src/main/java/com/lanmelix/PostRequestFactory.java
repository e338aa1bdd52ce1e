package com.lanmelix;

import com.lanmelix.core.network.IRequest;
import com.lanmelix.core.network.NetworkCallback;
import com.lanmelix.core.network.PostRequestWithObjResponse;

import java.nio.charset.Charset;

/**
 * Builds the SDK's POST requests. The config server's address is the system property
 * lanmelix.config.url (runs point it at this machine).
 */
final class PostRequestFactory {

    private PostRequestFactory() {
    }

    static String serverUrl() {
        // The default is used only when the property is unset.
        return System.getProperty("lanmelix.config.url", "http://localhost:8091/config");
    }

    @SuppressWarnings("unchecked")
    static IRequest createPostRequest(String url, String payload, NetworkCallback callback) {
        // The payload is sent as its UTF-8 bytes; the URL is used as given.
        return new PostRequestWithObjResponse(url, payload.getBytes(Charset.forName("UTF-8")), callback);
    }

    /**
     * The config request: the session string names the app and the user's choices; a client with a
     * valid config asks for an update of it.
     */
    static IRequest createPostRequest(boolean sessionValid, String session, String payload, NetworkCallback callback) {
        // For session "abc", a valid session gives .../update/abc and otherwise .../abc. The
        // session is appended as is, so it must already be URL-safe.
        String url = serverUrl() + (sessionValid ? "/update/" : "/") + session;
        return createPostRequest(url, payload, callback);
    }
}
