/*
 * Presents a VolleyError as an INetworkError. The body, headers and status code come from its
 * network response, giving null or -1 when the error has none.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.volley.ParseError;
import com.lanmelix.core.volley.VolleyError;

import java.util.Map;

public class BaseNetworkError implements INetworkError<VolleyError>  {

    private final VolleyError mNetworkError;

    private static final ILogger logger = new Logger();

    public BaseNetworkError(VolleyError error){
        mNetworkError = error;

    }

    /**
     * A ParseError built without a response, so its status code reads -1 and its body and headers
     * read null.
     */
    public static INetworkError createParseError(){
        return new BaseNetworkError(new ParseError());
    }

    public Exception getException() {
        return mNetworkError;
    }

    @Override
    public long getNetworkTimeMs() {
        return mNetworkError.getNetworkTimeMs();
    }

    @Override
    public byte[] getResponseBody() {
        return mNetworkError != null && mNetworkError.networkResponse != null ? mNetworkError.networkResponse.data : null;
    }


    @Override
    public Map<String, String> getResponseHeaders() {
        return mNetworkError != null && mNetworkError.networkResponse != null ? mNetworkError.networkResponse.headers : null;
    }

    /**
     * Returns -1 when there is no response. Any Throwable raised while reading is logged, and the
     * method also returns -1.
     */
    @Override
    public int getStatusCode() {
        try{
            if (mNetworkError != null && mNetworkError.networkResponse != null) {
                return mNetworkError.networkResponse.statusCode;
            }
        }catch (Throwable t){
            logger.e(t, "getStatusCode()");
        }
        return -1;
    }


}
