package com.ci123.babycoming.data;

import com.android.volley.Request;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.api.MConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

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

    /** The form of every API call: field data = {"head":{token,debug},"data":dataParam}. */
    public static HashMap<String, String> dataMap(JSONObject dataParam) {
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", param.toString());
        return dataMap;
    }
}
