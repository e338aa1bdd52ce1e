/*
 * Volley request whose result is the raw response bytes, decompressed when Content-Encoding is
 * gzip or deflate. parseNetworkResponse first passes the headers to the callback. It then returns
 * a null success when there is no callback or the response is to be ignored, and a ParseError for
 * a not-modified response. handleResponseData forwards a parsed result to onFinished and catches
 * anything the callback throws.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.ByteArrayWrapper;
import com.lanmelix.core.util.CompressionLibrary;
import com.lanmelix.core.volley.Cache;
import com.lanmelix.core.volley.NetworkResponse;
import com.lanmelix.core.volley.ParseError;
import com.lanmelix.core.volley.Response;
import com.lanmelix.core.volley.toolbox.HttpHeaderParser;

class CoreByteRequest extends SimpleGenericRequest<ByteArrayWrapper> {
    private static final ILogger mLogger = new Logger();
    private final NetworkCallback<ByteArrayWrapper> mCallback;
    private boolean shouldIgnoreResponse;


    CoreByteRequest(int method, String url, byte[] body, boolean shouldIgnoreResponse,
             boolean useCompression, NetworkCallback<ByteArrayWrapper> callback) {
        super(method, url, body, callback);
        mLogger.d("create request. url:%s", url);
        mCallback = callback;
        this.shouldIgnoreResponse = shouldIgnoreResponse;

        if (useCompression) {
            // The argument order is value then key, so these calls set Content-Encoding: gzip and
            // Accept-Encoding: gzip.
            addRequestHeader("gzip", "Content-Encoding");
            addRequestHeader("gzip", "Accept-Encoding");
        }
    }

    private byte[] mRequestBody = null;

    @Override
    public byte[] getBody() {
        if (mRequestBody!=null){
            return mRequestBody;
        }

        return super.getBody();
    }


    @Override
    void handleResponseData(ByteArrayWrapper reportData) {
        if (mCallback != null) {
            try {
                mCallback.onFinished(reportData);
            } catch (Throwable throwable) {
                CaughtExceptionManager.handleException(throwable);
            }
        }
    }


    @Override
    protected Response<ByteArrayWrapper> parseNetworkResponse(NetworkResponse response) {
        if(mCallback!=null) {
            // Headers reach the callback before any other check, even when the body is then
            // ignored.
            mCallback.onHeaders(response.headers);
        }

        mLogger.d("parseNetworkResponse() - start");
        if (mCallback==null){
            mLogger.d("parseNetworkResponse() - no callback");
            return Response.success(null, null);
        }
        if (shouldIgnoreResponse){
            mLogger.d("parseNetworkResponse() - should ignore response");
            return Response.success(null, null);
        }

        // A not-modified response becomes a ParseError that carries the response.
        if (response.notModified) {
            mLogger.d("parseNetworkResponse() - it's 304 response -> return error");
            return Response.error(new ParseError(response));
        }


        byte[] data = response.data;
        // The lookup uses the exact key "Content-Encoding" and compares exact lowercase values;
        // any other encoding leaves the bytes unchanged.
        if (response.headers.containsKey("Content-Encoding")){
            String compression = response.headers.get("Content-Encoding");
            if (compression.equals("gzip")){
                data = CompressionLibrary.decompressGzipToByteArray(data);
            }
            else if(compression.equals("deflate")){
                data = CompressionLibrary.decompressToByteArray(data);
            }
        }

        // The cache entry is derived from the response headers, so caching follows what the server
        // sent.
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(new ByteArrayWrapper(data), cacheEntry);
    }

}
