/*
 * Wraps a Volley Response.ErrorListener as an IErrorListener. onErrorResponse ignores its argument
 * and calls the inner listener with null.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.volley.Response;

public class ErrorListener implements IErrorListener<Response.ErrorListener>{

    private final Response.ErrorListener mInnerErrorListener;

    public ErrorListener(Response.ErrorListener errorListener){
        mInnerErrorListener = errorListener;
    }

    @Override
    public Response.ErrorListener getListener() {
        return mInnerErrorListener;
    }


    @Override
    public void onErrorResponse(INetworkError error) {
        mInnerErrorListener.onErrorResponse(null);
    }

}
