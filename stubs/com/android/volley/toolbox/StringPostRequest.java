// Stand-in for the app's custom Volley request StringPostRequest (not in any served Volley
// artifact): a form POST of the given params whose response body is handed back as a String,
// decoded with the charset of the Content-Type header (UTF-8 if none). Written from the app's
// calls. Not the real library.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringPostRequest extends Request<String> {
    private final Response.Listener<String> listener;
    private final Map<String, String> params;

    public StringPostRequest(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    /** The form fields sent as the POST body (application/x-www-form-urlencoded). */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
