/*
 * Handles push-service broadcasts and acts only on a tapped notification. It parses the
 * notification's JSON extras into a page type, an id, a url and a notice id, then sends a GET
 * request carrying the notice id. Finally it starts the activity that the type selects. The parsed
 * values are kept in instance fields, so the request and the switch below read the same values.
 * Registration, message and plain-receipt actions lead to no request and no activity.
 */
package com.ci123.babycoming.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty;
import com.ci123.babycoming.ui.activity.baby.MyShowSquareAty;
import com.ci123.babycoming.ui.activity.baby.SingleShowAty;
import com.ci123.babycoming.ui.activity.gift.GiftDetailAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBroadcast extends BroadcastReceiver {

    /**
     * Filled from the opened notification's extras. The empty-string and zero defaults hold until
     * a parse succeeds, and a failed parse leaves whatever the fields held before.
     */
    private String       push_pid      = "", push_url = "", notice_id = "";
    /**
     * Value of the "cid" key; it picks the branch of the switch in onReceive.
     */
    private int          push_type;

    @Override
    public void onReceive(final Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Custom fields sent with the notification, as a JSON string; every step below depends
            // on it.
            String params = bundle.getString(JPushInterface.EXTRA_EXTRA);
            System.out.println("params:" + params.toString());
            //处理通知消息操作。

            JSONObject json = null;
            try {
                // If parsing fails, json stays null. The optInt and optString calls below then
                // throw NullPointerException, which the following catch blocks absorb, so the
                // fields stay unchanged.
                json = new JSONObject(params);
            } catch (JSONException e) {

            }

            try {
                // optInt returns 0 when "cid" is missing or not a number, so such a notification
                // takes case 0, the web-view branch, with whatever push_url holds.
                push_type = json.optInt("cid");
                push_pid = json.optString("pid");

            } catch (Exception e) {

            }

            try {
                push_url = json.optString("url");
                notice_id = json.optString("notice_id");
            } catch (Exception e) {

            }

            // The URL is built even when notice_id is empty; for example, notice_id "" gives a URL
            // ending in "notice_id=".
            String pushReadedURL = "http://m.example/app/push/read.php?notice_id=" + notice_id;

            // A StringRequest with no method argument sends GET. The reply and any error are
            // ignored, so opening the target screen neither waits on this request nor depends on
            // it.
            StringRequest request = new StringRequest(pushReadedURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalApp.getInstance().getHeader(context);
                };

            };
            GlobalApp.getInstance().addToRequestQueue(request, "VolleyPatterns");

            // Maps the notification type to a screen: 1 opens the main screen with babyId=pid, 2
            // the single show with showId=pid, 3 the gift detail with url, and 0 the web view with
            // url. Types 4 and 6 open screens with no extras, and any other value, such as 5,
            // opens nothing.
            switch (push_type) {
                case 1:
                    Intent intent2 = new Intent(context, RootAty.class);
                    // A receiver's context is not an activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it; every branch sets this
                    // flag.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("babyId", push_pid);
                    intent2.putExtras(bundle2);
                    context.startActivity(intent2);
                    break;
                case 4: // 宝贝秀
                    Intent intent3 = new Intent(context, MyShowSquareAty.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent3);
                    break;

                case 2: // 单张宝贝秀展示
                    Intent single_intent = new Intent(context, SingleShowAty.class);
                    Bundle single_bundle = new Bundle();
                    single_bundle.putString("showId", push_pid);
                    single_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    single_intent.putExtras(single_bundle);
                    context.startActivity(single_intent);
                    break;

                case 3: // 通过web页入口到礼物页
                    Intent gift_intent = new Intent(context, GiftDetailAty.class);
                    Bundle gift_bundle = new Bundle();
                    gift_bundle.putString("url", push_url);
                    gift_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gift_intent.putExtras(gift_bundle);
                    context.startActivity(gift_intent);
                    break;

                case 0: // web页
                    Intent webview_intent = new Intent(context, UniversalWebViewAty.class);
                    webview_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle webview_bundle = new Bundle();
                    webview_bundle.putString("url", push_url);
                    webview_intent.putExtras(webview_bundle);
                    context.startActivity(webview_intent);
                    break;
                case 6:
                    Intent item_intent = new Intent(context, BabyEveryDayAty.class);
                    item_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(item_intent);
                    break;

                default:
                    break;
            }
        }
    }
}
