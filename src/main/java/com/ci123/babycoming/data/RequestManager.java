package com.ci123.babycoming.data;

import com.android.volley.Request;
import com.ci123.babycoming.GlobalApp;

/**
 * Puts requests on GlobalApp's queue under a tag (usually the screen that sent them), so the
 * screen can cancel them all at once.
 */
public class RequestManager {

    public static void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        GlobalApp.getInstance().getRequestQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        GlobalApp.getInstance().cancelPendingRequests(tag);
    }
}
