/*
 * A Volley GET whose result is the raw body bytes, handed to the given listener, while the reply
 * headers are kept in the public headers field.
 */
package com.dalmelin.manager.connect.annotation;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A Volley GET of a file's bytes that keeps the reply's headers.
 */
public class HttpResponse extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;
    public Map<String, String> headers;

    public HttpResponse(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Set on Volley's network thread during parsing, before the listener receives the bytes.
        headers = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
