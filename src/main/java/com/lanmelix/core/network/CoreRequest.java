/*
 * Volley request that decodes the response as text and builds a Fuj report from it for the
 * callback. The headers go to the callback first. There is a null success when there is no
 * callback, the response is ignored or the decoded text is empty, and a ParseError for a
 * not-modified response. Between those checks the body is decompressed for gzip or deflate and
 * decoded with the charset taken from the headers. A JSONException or an unsupported charset is
 * reported to CaughtExceptionManager, logged, and turned into a ParseError carrying the response.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.io.fuj.Fuj;
import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.CompressionLibrary;
import com.lanmelix.core.volley.Cache;
import com.lanmelix.core.volley.NetworkResponse;
import com.lanmelix.core.volley.ParseError;
import com.lanmelix.core.volley.Response;
import com.lanmelix.core.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;

class CoreRequest extends SimpleGenericRequest<ReportData> {

    private static final ILogger mLogger = new Logger();
    private final NetworkCallback<ReportData> mCallback;
    private byte[] mRequestBody = null;
    private boolean shouldIgnoreResponse;


    CoreRequest(int method, String url, byte[] body, boolean shouldIgnoreResponse,
             boolean useCompression,
             NetworkCallback<ReportData> callback) {
        super(method, url, body, callback);
        mLogger.d("create Json request. url:%s", url);
        mCallback = callback;
        this.shouldIgnoreResponse = shouldIgnoreResponse;

        if (useCompression) {
            addRequestHeader("gzip", "Content-Encoding");
            addRequestHeader("gzip", "Accept-Encoding");
        }
    }


    @Override
    public byte[] getBody() {
        if (mRequestBody != null) {
            return mRequestBody;
        }

        return super.getBody();
    }


    /**
     * Catching Throwable keeps a failing callback from propagating into the request machinery.
     */
    @Override
    void handleResponseData(ReportData reportData) {
        if (mCallback != null) {
            try {
                mCallback.onFinished(reportData);
            } catch (Throwable throwable) {
                CaughtExceptionManager.handleException(throwable);
            }
        }
    }


    @Override
    protected Response<ReportData> parseNetworkResponse(NetworkResponse response) {
        // Headers reach the callback before any other check, even when the body is then ignored.
        if(mCallback!=null) {
            mCallback.onHeaders(response.headers);
        }

        // Declared outside the try blocks so the error logs can print them; parsed stays null when
        // decoding fails.
        String charset = null;
        String parsed = null;
        try {
            mLogger.d("parseNetworkResponse() - start");
            if (mCallback==null){
                mLogger.d("parseNetworkResponse() - no callback");
                return Response.success(null, null);
            }
            if (shouldIgnoreResponse){
                mLogger.d("parseNetworkResponse() - should ignore response");
                return Response.success(null, null);
            }
            if (response.notModified) {
                mLogger.d("parseNetworkResponse() - it's 304 response -> return error");
                return Response.error(new ParseError(response));
            }

            byte[] data = response.data;
            // The lookup uses the exact key "Content-Encoding" and compares exact lowercase
            // values; any other encoding leaves the bytes unchanged.
            if (response.headers.containsKey("Content-Encoding")) {
                String compression = response.headers.get("Content-Encoding");
                if (compression.equals("gzip")) {
                    data = CompressionLibrary.decompressGzipToByteArray(data);
                } else if (compression.equals("deflate")) {
                    data = CompressionLibrary.decompressToByteArray(data);
                }
            }

            // If the charset name cannot be used, new String throws UnsupportedEncodingException,
            // which the outer catch handles.
            charset = HttpHeaderParser.parseCharset(response.headers);
            try {
                parsed = new String(data, charset);

                // A zero-length body decodes to "" and counts as a success with a null result
                // rather than a parse failure.
                if (parsed.equals("")){
                    mLogger.d("parseNetworkResponse() - start");
                    return Response.success(null, null);
                }
                // Logs the whole decoded body at verbose level.
                mLogger.v("parseNetworkResponse() - json:%s", parsed);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                // The Fuj constructor throws JSONException on text it cannot parse; that is caught
                // below.
                return Response.success(new Fuj(parsed), cacheEntry);
            }catch (JSONException foe){
                CaughtExceptionManager.handleException(foe);
                mLogger.e(foe, "parseNetworkResponse() - parsing error. Charset %s, string: %s", charset, parsed);
            }

        } catch (UnsupportedEncodingException e) {
            CaughtExceptionManager.handleException(e);
            mLogger.e(e, "parseNetworkResponse() - parsing error(unsupported encoding: %s)", charset);
        }

        // Reached after either catch block, so both decoding and JSON failures end as a
        // ParseError.
        return Response.error(new ParseError(response));
    }
}
