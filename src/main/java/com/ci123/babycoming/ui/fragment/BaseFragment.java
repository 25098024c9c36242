/*
 * Base for fragments that send network requests tied to the fragment's lifetime and keep small
 * values in two preference files. Requests go through executeRequest, which tags them with the
 * fragment so that onDestroy can cancel those still pending. String values live in one file and
 * booleans in another; the argument type of the overload picks the file.
 */
package com.ci123.babycoming.ui.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.Validate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment{
	@Override
	public void onDestroy() {
		// Uses this fragment as the tag, the same one executeRequest passes, and runs before
		// super.onDestroy().
		RequestManager.cancelAll(this);
		super.onDestroy();
	}
	
	protected <T> void executeRequest(Request<T> request) {
        RequestManager.addRequest(request, this);
    }
	protected void saveSharedPreferences(String name, String value){
		// Strings go to the user-info file in private mode (0); commit writes the change before
		// returning.
		SharedPreferences sp = getActivity().getSharedPreferences("yuerwang_user_info", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}
	protected void saveSharedPreferences(String name, boolean value){
		// Booleans use a separate reload-info file, so a boolean and a string stored under the
		// same name do not collide.
		SharedPreferences sp = getActivity().getSharedPreferences("yuerwang_reload_info", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	/**
	 * Reads from the same file the string saver writes; the int argument only selects this
	 * overload. A missing key yields "", except for "nickname", whose default is the connecting
	 * text.
	 */
	public String readSharedPreferences(String name, int value){
		SharedPreferences sp = getActivity().getSharedPreferences("yuerwang_user_info", 0);
		String pre_value = "";
		if("nickname".equals(name)){
			pre_value = "连接中...";
		}
		return sp.getString(name, pre_value);
	}
	protected boolean readSharedPreferences(String name){
		SharedPreferences sp = getActivity().getSharedPreferences("yuerwang_reload_info", 0);
		// A missing key reads as false.
		return sp.getBoolean(name, false);
	}
	protected Response.ErrorListener errorListener(){
		return new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		};
	}

	/** errorListener() that first closes the screen's progress dialog. */
	protected Response.ErrorListener errorListener(final Dialog dialog){
		return new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				errorListener().onErrorResponse(error);
			}
		};
	}
	
	/**
	 * 向服务器提交字段值进行验证（types 固定为 1）
	 */
	protected void validateInput(String field, EditText editTxt, Response.Listener<Validate.ValidateData> responseListener){
		// Posts a body shaped {"head":{token,debug},"data":{types:"1",field,value}} as the single
		// form field "data". For example, field "nickname" with typed text "abc" sends value
		// "abc". Failures go to the no-op errorListener.
		JSONObject myJsonObject = new JSONObject();
		JSONObject headJsonObject = new JSONObject();
		JSONObject dataJsonObject = new JSONObject();
		try{
			headJsonObject.put("token", MConstant.DEFAULT_TOKEN);
			headJsonObject.put("debug", MConstant.M_DEBUG);
		}catch(JSONException e){
			e.printStackTrace();
		}
		try{
			dataJsonObject.put("types", "1");
			dataJsonObject.put("field", field);
			dataJsonObject.put("value", editTxt.getText().toString());
		}catch(Exception e){
			
		}
		try {
			myJsonObject.put("head", headJsonObject);
			myJsonObject.put("data", dataJsonObject);
		}catch(Exception e){
			
		}
		String dataStr = myJsonObject.toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", dataStr);
		GsonRequest<Validate.ValidateData> gsonRequest = new GsonRequest<Validate.ValidateData>(Request.Method.POST,
				MAPI.APIS.get("VALIDATE"), Validate.ValidateData.class,
				GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), responseListener,errorListener(),map);
		executeRequest(gsonRequest);
	}
}
