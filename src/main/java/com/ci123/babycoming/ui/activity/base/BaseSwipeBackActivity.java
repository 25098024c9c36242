/*
 * Shared base for swipe-to-go-back screens. It queues Volley requests through RequestManager,
 * cancels them when the screen is destroyed, and offers helpers that subclasses call for network
 * and Wi-Fi checks, login detection from a web-view cookie, preference reads and writes,
 * anchor-link navigation and a server-side input check. Requests built here, as in validateInput,
 * go through executeRequest so they share that lifetime, and their failures go to the logging
 * error listener. String preferences are written to and read from one named file, while booleans
 * go to a second file that the shown readers never open.
 */
package com.ci123.babycoming.ui.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.Validate;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSwipeBackActivity extends SwipeBackActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the activity itself as the key, the same object executeRequest passes to
        // addRequest, so cancellation here matches requests queued by this screen.
        RequestManager.cancelAll(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }

    /**
     * Default failure handler: it only prints the Volley error to standard output, so callers that
     * need visible feedback must use the dialog variant or their own listener.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Error:" + error.toString());
            }
        };
    }

    /** errorListener() that first closes the screen's progress dialog. */
    protected Response.ErrorListener errorListener(final Dialog dialog) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed before the shared logging handler runs; a null dialog would
                // throw here, so callers must pass the one they showed.
                dialog.dismiss();
                errorListener().onErrorResponse(error);
            }
        };
    }

    protected String getVersionName() {
        // Fallback returned when the package lookup throws, since any exception below is
        // swallowed.
        String version = "0.0";
        PackageManager packageManager;
        try {
            packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception ex) {

        }
        return version;
    }

    /**
     * 锚点跳转
     */
    protected void jumpToAnchorPage(String anchorUrl,String resourceUrl) {
        // Only links containing the marker #third: open the web view, which is the same test
        // isAnchorUrl applies; any other URL is ignored without feedback.
        if (anchorUrl.contains("#third:")) {
            Intent intent = new Intent(this, UniversalWebViewAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", anchorUrl);
            // The extra key is spelled resourse_url, so the receiving screen has to read that
            // exact key.
            bundle.putString("resourse_url", resourceUrl);
            intent.putExtras(bundle);
            // Request code 2 lets the subclass recognise this screen's result in onActivityResult.
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 检查网络
     */
    protected boolean isNetworkConnected(Context mContext) {
        // A null context or no active network yields false; otherwise the result is whatever the
        // active network reports as available.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                System.out.println(mNetworkInfo.isAvailable());
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 检测是否是锚链接
     */
    protected boolean isAnchorUrl(String anchorUrl) {
        return anchorUrl.contains("#third:");
    }

    /**
     * 保存数据
     */
    protected void saveSharedPreferences(String key, String data) {
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_user_info",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously on the calling thread, so the value is stored when this
        // returns.
        editor.putString(key, data).commit();
    }

    /**
     * 保存数据
     */
    protected void saveSharedPreferences(String key, boolean data) {
        // Booleans go to the yuerwang_reload_info file, not the user file that both
        // readSharedPreferences variants open, so they cannot be read back through those helpers.
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_reload_info",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, data).commit();
    }

    /**
     * 读取数据
     */
    protected String readSharedPreferences(String key) {
        // A missing key returns an empty string rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_user_info",
                MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "");
    }

    /**
     * 读取数据
     */
    protected Float readSharedPreferences(String key, int token) {
        SharedPreferences sharedPreferences = getSharedPreferences("yuerwang_user_info",
                MODE_MULTI_PROCESS);
        // The int token is the default, widened to float, so readSharedPreferences(k, 0) yields
        // 0.0 when k is absent; a key stored with another type makes getFloat throw
        // ClassCastException.
        return sharedPreferences.getFloat(key, token);
    }

    /**
     * 检查用户是否登录
     */
    protected boolean isLogined() {
        String cookieurl = "http://m.appmaker.example";
        boolean isLogined = false;
        try {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
            syncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            // A missing cookie string makes the split below throw, and a missing ci123 entry makes
            // get return null so length() throws; both land in the catch and report not logged in.
            String cookieStr = cookieManager.getCookie(cookieurl);
            Map<String, String> cookieContent = new HashMap<>();
            // Example: "a=1; ci123=abc" splits into "a=1" and " ci123=abc", giving {a=1,
            // ci123=abc}; ci123 has length 3, so the user counts as logged in, while "ci123="
            // gives an empty value and false. Only the part before a second = is kept, so
            // "ci123=x=y" stores x.
            String[] cookies = cookieStr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String[] keyValue = cookies[i].split("=");
                String key = keyValue[0].trim();
                String value;
                if (keyValue.length > 1) {
                    value = keyValue[1].trim();
                } else {
                    value = "";
                }
                cookieContent.put(key, value);
            }
            int userL = cookieContent.get("ci123").length();
            if (userL>0){
                isLogined = true;
            }
        } catch (Exception e) {
            isLogined = false;
        }
        return isLogined;

    }

    /**
     * 判断wifi状态
     */
    protected boolean isWiFiActive(Context inContext) {
        boolean isWiFi = false;
        WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        // Both conditions are needed: an enabled radio whose connection info has IP address 0
        // still counts as off.
        if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
            System.out.println("**** WIFI is on");
            isWiFi = true;
        } else {
            System.out.println("**** WIFI is off");
        }
        return isWiFi;
    }

    protected void goLogin(Activity aty) {
        Intent intent = new Intent(aty, LogAndRegAty.class);
        // The activity is started through aty, but the slide animation is applied to this screen
        // whatever aty is.
        aty.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void validateInput(final String validateType, final EditText editTxt,
                                 Response.Listener<Validate.ValidateData> responseListener) {
        // Builds {head:{token,debug}, data:{types:"1", field, value}} and posts its JSON text as
        // the single form field data; the value is read from the EditText at call time.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataParam.put("types", "1");
            dataParam.put("field", validateType);
            dataParam.put("value", editTxt.getText().toString());
        } catch (Exception ex) {
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ex) {
        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", dataStr);
        System.err.println("data:" + dataStr);

        // Success goes to the caller's listener with the parsed ValidateData; failure goes only to
        // the logging errorListener, so no dialog is dismissed here.
        executeRequest(new GsonRequest<Validate.ValidateData>(Request.Method.POST,
                MAPI.APIS.get("VALIDATE"), Validate.ValidateData.class, GlobalApp.getInstance().getHeader(this),
                responseListener, errorListener(), dataMap));
    }
}
