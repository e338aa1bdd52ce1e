package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the framework's android.net.http.AndroidHttpClient, which the Android SDK dropped
 * (API 23) and android-all does not hold: an Apache HttpClient (the served httpclient 4.5) with a
 * pooled connection manager, so volley's dispatcher threads can share it, and the given user agent.
 * Only what com.lanmelix.core.network.NetworkManager calls.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        super(new PoolingClientConnectionManager());
        // Framework's class also sets 60-second timeouts and disables redirects.
        HttpProtocolParams.setUserAgent(getParams(), userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
