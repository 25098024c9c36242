/*
 * Volley request that sends form parameters with headers chosen by the caller and turns the reply
 * into an instance of the given class. On Volley's network thread, parseNetworkResponse first
 * copies a returned cookie into the WebView cookie store. It then decodes the body with the
 * charset from Content-Type, falling back to UTF-8, and parses it with Gson. Volley delivers the
 * object to the listener, or a ParseError to the error listener when decoding or parsing fails.
 */
package com.ci123.babycoming.data;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ci123.babycoming.GlobalApp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A form request whose reply body is parsed with Gson into clazz. A Set-Cookie in the reply (the
 * login session, cookie ci123) is copied into CookieManager for every host the app reads its
 * cookies from, so isLogined and the uploads see the session.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Every host here receives the same Set-Cookie value, so a session set by one reply is visible
     * under all of them in CookieManager.
     */
    private static final String[] COOKIE_HOSTS = {
            "http://m.appmaker.example", "http://m.babyapp.example", "http://m.uploadsite.example",
            "http://m.photo-site.example", "http://m.site.example", "http://m.upload-site.example"
    };

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> params) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default, which is an empty map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the body of POST and PUT requests. Callers here pass
        // RequestManager.dataMap output: one data field holding the JSON envelope.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Runs before parsing, so the cookie is stored even when the body then fails to parse.
        saveCookies(response.headers);
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, and that null reaches the listener.
            // parseCacheHeaders lets Volley's cache follow the reply's cache headers.
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Volley keeps one value per header name, so of several Set-Cookie headers only one arrives.
     */
    private static void saveCookies(Map<String, String> responseHeaders) {
        if (responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
            // The header name is matched in any letter case; the value goes to setCookie
            // unchanged.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                CookieSyncManager syncManager = CookieSyncManager.createInstance(
                        GlobalApp.getInstance().getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                for (String host : COOKIE_HOSTS) {
                    cookieManager.setCookie(host, header.getValue());
                }
                // Requests a write of the in-memory cookie store to persistent storage, so the
                // cookie survives a restart of the process.
                syncManager.sync();
            }
        }
    }
}
