/*
 * Base screen that binds each request it sends to itself: executeRequest tags the request with
 * this activity, and onDestroy cancels everything under that tag, so no reply reaches a destroyed
 * screen. The remaining helpers read state shared with the rest of the app. Login is judged from
 * the WebView cookie store that GsonRequest fills, and saved values live in the same preferences
 * file that GlobalApp reads the user id from.
 */
package com.ci123.babycoming.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the plain (support FragmentActivity) screens, with the same helpers as
 * BaseSwipeBackActivity. Requests sent through executeRequest are cancelled in onDestroy.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled Volley requests never call their listeners, so callbacks that touch this
        // activity's views stop here.
        RequestManager.cancelAll(this);
    }

    protected void executeRequest(Request<?> request) {
        // The tag is this activity instance, so the cancelAll in onDestroy matches only this
        // screen's requests.
        RequestManager.addRequest(request, this);
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is only printed; the user sees nothing, and a caller wanting feedback
                // has to pass its own listener.
                System.out.println("Error:" + error.toString());
            }
        };
    }

    /**
     * Falls back to "0.0" only when the package lookup throws.
     */
    protected String getVersionName() {
        String version = "0.0";
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName is null when the manifest sets none, and then null, not 0.0, is
            // returned.
            version = packInfo.versionName;
        } catch (Exception ex) {

        }
        return version;
    }

    /**
     * 检查网络
     */
    protected boolean isNetworkConnected(Context mContext) {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // not connected.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 保存数据
     */
    protected void saveSharedPreferences(String key, String data) {
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_user_info",
                Activity.MODE_PRIVATE);
        // commit writes to disk on the calling thread; its boolean result is ignored.
        sharedPreferences.edit().putString(key, data).commit();
    }

    /**
     * 读取数据
     */
    protected String readSharedPreferences(String key) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it. Writes through saveSharedPreferences go to the same file.
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_user_info",
                MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "");
    }

    /**
     * 读取数据: a float (latitude, longitude); token is the default for a missing key.
     */
    protected Float readSharedPreferences(String key, int token) {
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_user_info",
                MODE_MULTI_PROCESS);
        // The int default is widened to float, so token 0 gives 0.0f for a missing key. A key
        // stored with a type other than float makes getFloat throw ClassCastException.
        return sharedPreferences.getFloat(key, token);
    }

    /**
     * 检查用户是否登录: a non-empty cookie ci123 for http://m.appmaker.example.
     */
    protected boolean isLogined() {
        boolean isLogined = false;
        try {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
            syncManager.startSync();
            String cookieStr = CookieManager.getInstance().getCookie("http://m.appmaker.example");
            Map<String, String> cookieContent = new HashMap<>();
            // A null cookie string throws here and reads as not logged in.
            String[] cookies = cookieStr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                // Each pair is split on =; for example, " sid=abc" stores sid with value abc, and
                // an entry with no = stores an empty value.
                String[] keyValue = cookies[i].split("=");
                String value = keyValue.length > 1 ? keyValue[1].trim() : "";
                cookieContent.put(keyValue[0].trim(), value);
            }
            // A missing session cookie makes get return null, and the length call throws into the
            // catch, so the result is false. A present but empty value is also false.
            if (cookieContent.get("ci123").length() > 0) {
                isLogined = true;
            }
        } catch (Exception e) {
            isLogined = false;
        }
        return isLogined;
    }

    /**
     * 判断wifi状态: Wi-Fi on and associated (a non-zero address).
     */
    protected boolean isWiFiActive(Context inContext) {
        WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // A null WifiInfo counts as address 0, so the method then returns false even when Wi-Fi is
        // enabled.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        return mWifiManager.isWifiEnabled() && ipAddress != 0;
    }

    protected void goLogin(Activity aty) {
        Intent intent = new Intent(aty, LogAndRegAty.class);
        // Started without a request code, so nothing comes back to onActivityResult when login
        // ends.
        aty.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
