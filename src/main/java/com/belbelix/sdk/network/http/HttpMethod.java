package com.belbelix.sdk.network.http;

/**
 * The HTTP methods the SDK uses.
 */
public enum HttpMethod {
    /**
     * The default of HttpRequest.Builder, so a request with no method set goes out as GET.
     */
    GET,
    POST
}
