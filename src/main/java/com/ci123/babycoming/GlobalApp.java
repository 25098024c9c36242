package com.ci123.babycoming;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ci123.babycoming.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application named in the manifest. It holds the one Volley queue, the screen size that
 * Splash and RootAty measure, and the headers that carry the app's session to its server.
 */
public class GlobalApp extends Application {
    private static GlobalApp instance;
    private static int screenWidth;
    private static int screenHeight;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GlobalApp getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * The system HTTP agent, or "" where the property is not set.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public String getVersion() {
        return VersionUtils.getVersionName();
    }

    /**
     * Cookie of the app's session (the cookies of http://m.appmaker.example, left out when there
     * are none) and the app's User-Agent.
     */
    public Map<String, String> getHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        CookieSyncManager.createInstance(context);
        String cookie = CookieManager.getInstance().getCookie("http://m.appmaker.example");
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        headers.put("User-Agent", getUserAgent() + " Ci123_baby/1.0(Android;Build 1;Version "
                + getVersion() + ";)");
        return headers;
    }

    /**
     * The user id RootAty saves from INDEX_USER, or "" before that.
     */
    public String getUserId_2() {
        return getSharedPreferences("yuerwang_user_info", MODE_PRIVATE).getString("M_USERID", "");
    }

    /**
     * The push alias of the user: the user id.
     */
    public String getUserOpenId() {
        return getUserId_2();
    }

    public boolean isNetOnworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
